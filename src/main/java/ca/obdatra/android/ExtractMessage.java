/*
 * Extraction screen for one image path: it shows the file name and five buttons, three of which
 * (View Message, Rename Image File, Delete Image File) stay disabled until a message has been
 * extracted. doExtract runs the extraction on the calling thread with the context's current
 * profile and HIPS.htmlOn, and stores the text in the static HIPS.messageText, which View Message
 * later reads. itWorked and itFailed accept results from a DoStego task in the same way. Editing
 * the profile, renaming and viewing push this screen onto the context's layouts stack first so
 * those screens can pop back here, while deletion happens in place.
 */
package ca.obdatra.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;

import static android.view.ViewGroup.LayoutParams.FILL_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class ExtractMessage extends LinearLayout implements View.OnClickListener {
    private static final String EXTRACT_TEXT = "Extract Message";
    private static final String VIEW_MESSAGE = "View Message";
    private static final String EDIT_PROFILE_TEXT = "Edit Steganography Profile";
    private static final String RENAME_IMAGE_FILE = "Rename Image File";
    private static final String DELETE_ALTERED_IMAGE = "Delete Image File";
    private HIPS context;
    private String path = null;
    /**
     * The buttons are kept as fields so that their enabled state can change after the layout is
     * built.
     */
    private Button view;
    private Button rename;
    private Button deleteAltered;
    private Button extract;
    private Button props;

    public ExtractMessage(HIPS context, String path) {
        super(context);

        this.context = context;
        this.path = path;

        setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, FILL_PARENT));
        setGravity(Gravity.TOP);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.hips3);
        addView(mkPageLayout());
    }

    //********************************************************************************
    // mkPageLayout - this method builds the layout of the extraction page.
    //********************************************************************************
    public LinearLayout mkPageLayout() {

        // Get the filename from the path.
        //
        String filename;
        int ndx;
        
        LinearLayout tmpLayout = new LinearLayout(context);
        ScrollView sv2;

        tmpLayout.setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, FILL_PARENT));
        tmpLayout.setGravity(Gravity.TOP);
        tmpLayout.setPadding(5, 5, 5, 5);
        tmpLayout.setOrientation(LinearLayout.VERTICAL);

        TextView titleView = new TextView(context);
        titleView.setText(EXTRACT_TEXT);
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setTextSize(25);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        tmpLayout.addView(titleView);

        TextView nameView = new TextView(context);
        // When the path has no slash, ndx is -1 and the whole path becomes the shown name.
        ndx = path.lastIndexOf('/');
        filename = path.substring(ndx + 1);
        nameView.setText(filename);
        nameView.setTextColor(Color.WHITE);
        nameView.setTypeface(null, Typeface.BOLD);
        nameView.setTextSize(20);
        nameView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        tmpLayout.addView(nameView);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT));
        buttonLayout.setGravity(Gravity.CENTER);
        buttonLayout.setOrientation(LinearLayout.VERTICAL);

        props = new Button(context);
        props.setText(EDIT_PROFILE_TEXT);
        props.setOnClickListener(this);
        buttonLayout.addView(props);

        extract = new Button(context);
        extract.setText(EXTRACT_TEXT);
        extract.setOnClickListener(this);
        buttonLayout.addView(extract);

        view = new Button(context);
        view.setText(VIEW_MESSAGE);
        view.setOnClickListener(this);
        // Viewing stays off until an extraction has stored a message.
        view.setEnabled(false);
        buttonLayout.addView(view);

        rename = new Button(context);
        rename.setText(RENAME_IMAGE_FILE);
        rename.setOnClickListener(this);
        rename.setEnabled(false);
        buttonLayout.addView(rename);

        deleteAltered = new Button(context);
        deleteAltered.setText(DELETE_ALTERED_IMAGE);
        deleteAltered.setOnClickListener(this);
        deleteAltered.setEnabled(false);
        buttonLayout.addView(deleteAltered);

        sv2 = new ScrollView(context);
        sv2.setScrollbarFadingEnabled(false);
        sv2.addView(buttonLayout);

        tmpLayout.addView(sv2);
        return tmpLayout;
    }

    //********************************************************************************
    // doExtract - this method does the message extraction for the extract button.
    //********************************************************************************
    public void doExtract() {
        try{
            Steganogrator steganogrator = new Steganogrator();
            // Called from onClick, so the extraction blocks the UI thread until it returns.
            HIPS.messageText = steganogrator.extract(path, context.stegProfile, HIPS.htmlOn);
            // Unlike itWorked, this path leaves the Extract button enabled, so the extraction can
            // be repeated.
            deleteAltered.setEnabled(true);
            rename.setEnabled(true);
            view.setEnabled(true);

        } catch (OutOfMemoryError e){
            itFailed("Image was too large to process in this device.");
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception is reported as a missing message, whatever its actual cause.
            itFailed("No message was found embedded in this image.");
        }
    }

    //********************************************************************************
    // onClick - this method is the callback for the button clicks.
    //********************************************************************************
    public void onClick(View v) {
        Button button = (Button) v;
        String label = button.getText().toString();

        if (label.equals(EXTRACT_TEXT)) {
            doExtract();
        } else if (label.equals(EDIT_PROFILE_TEXT)) {
            context.layouts.push(this);
            // The shared context.stegProfile itself is edited, so a saved change applies to the
            // next extraction on this screen.
            EditStegProfile editProfile = new EditStegProfile(context, context.stegProfile);
            context.setContentView(editProfile);
        } else if (label.equals(DELETE_ALTERED_IMAGE)) {
            new AlertDialog.Builder(context).setTitle(EXTRACT_TEXT)
                    .setIcon(R.drawable.icon)
                    .setMessage("Are you sure you want to delete the altered image.")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            File file = new File(path);
                            file.delete();
                            // After the file is removed, the context's image list is flagged for
                            // refresh, and rename, delete and extract are disabled; View Message
                            // stays enabled, so text already extracted can still be read.
                            context.refreshImageList = true;
                            rename.setEnabled(false);
                            deleteAltered.setEnabled(false);
                            extract.setEnabled(false);
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        } else if (label.equals(RENAME_IMAGE_FILE)) {
            RenameFile renameFile = new RenameFile(context, path);
            context.layouts.push(this);
            context.setContentView(renameFile);
        } else if (label.equals(VIEW_MESSAGE)) {
            // Reads the static message stored by doExtract or itWorked rather than a field of this
            // screen.
            ViewMessage viewMessage = new ViewMessage(context, HIPS.messageText);
            context.layouts.push(this);
            context.setContentView(viewMessage);
        }
    }

    //********************************************************************************
    // itWorked - this method is called when the extraction has succeeded.
    //********************************************************************************
    public void itWorked(String extractedMessage){
        HIPS.messageText = extractedMessage;
        deleteAltered.setEnabled(true);
        rename.setEnabled(true);
        view.setEnabled(true);
        // After a background success, Extract is disabled, unlike after doExtract.
        extract.setEnabled(false);
    }

    //********************************************************************************
    // itFailed - this method is called when the extraction failed. It notifies the
    // user of the error.
    //********************************************************************************
    public void itFailed(String failureMessage){
        // Failures go through the shared HIPS.failureMessage dialog, titled with this screen's
        // name.
        HIPS.failureMessage(context, EXTRACT_TEXT, failureMessage, "Continue");
    }
}
