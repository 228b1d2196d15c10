/*
 * Lets the user type a message and hide it in one image, or first open EditStegProfile to change
 * the shared profile. The typed text goes into HIPS.messageText. DoStego then runs with the
 * activity's stegProfile, the path, INSERT, this screen and the text, and reports back through
 * itWorked with the written path or itFailed with a reason. Both buttons share onClick and are
 * told apart by their labels, so the two labels must stay different.
 */
package ca.obdatra.android;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import static android.view.ViewGroup.LayoutParams.FILL_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Screen for inserting a typed message into one image. DoStego does the work off the UI thread
 * and reports back through itWorked or itFailed.
 */
public class InsertMessage extends LinearLayout implements View.OnClickListener {
    private static final String INSERT_TEXT = "Insert Message";
    private static final String EDIT_PROFILE_TEXT = "Edit Steganography Profile";
    private HIPS context;
    /**
     * Full path of the image; the second label shows only the part after the last '/'.
     */
    private String path;
    private EditText message;

    public InsertMessage(HIPS context, String path) {
        super(context);
        this.context = context;
        this.path = path;

        setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, FILL_PARENT));
        setGravity(Gravity.TOP);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.hips3);
        setPadding(5, 5, 5, 5);
        addView(HIPS.label(context, INSERT_TEXT, 25));
        // For "/sdcard/pics/a.png" this shows "a.png". A path with no '/' is shown whole, because
        // -1 + 1 starts at 0.
        addView(HIPS.label(context, path.substring(path.lastIndexOf('/') + 1), 20));

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.VERTICAL);

        // Starts with the last message text, if there is one.
        message = new EditText(context);
        // Filled from the last message so it can be inserted again.
        message.setText(HIPS.messageText);
        message.setTextColor(Color.BLACK);
        message.setBackgroundColor(Color.WHITE);
        buttonLayout.addView(message);

        Button props = new Button(context);
        props.setText(EDIT_PROFILE_TEXT);
        props.setOnClickListener(this);
        buttonLayout.addView(props);

        Button insert = new Button(context);
        insert.setText(INSERT_TEXT);
        insert.setOnClickListener(this);
        buttonLayout.addView(insert);

        ScrollView sv2 = new ScrollView(context);
        sv2.setScrollbarFadingEnabled(false);
        sv2.addView(buttonLayout);
        addView(sv2);
    }

    //********************************************************************************
    // onClick - this method is the callback for the button clicks.
    //********************************************************************************
    public void onClick(View v) {
        // The button's label chooses the action.
        String label = ((Button) v).getText().toString();

        if (label.equals(INSERT_TEXT)) {
            String text = message.getText().toString();
            // An empty message is refused before any task starts.
            if (text.length() < 1) {
                HIPS.failureMessage(context, INSERT_TEXT, "Please enter a message.", "Continue");
            } else {
                // Stored before the task runs, so the text is still there on the next visit even
                // if insertion fails.
                HIPS.messageText = text;
                new DoStego().execute(context.stegProfile, path, DoStego.INSERT, this, text);
            }
        } else if (label.equals(EDIT_PROFILE_TEXT)) {
            // This same screen is shown again on Back, so the typed text is kept.
            context.layouts.push(this);
            // The editor gets the activity's own profile, so saved changes apply to every later
            // insert and extract.
            context.setContentView(new EditStegProfile(context, context.stegProfile));
        }
    }

    //********************************************************************************
    // itWorked - this method is called when the insertion has succeeded.
    //********************************************************************************
    public void itWorked(String alteredImage) {
        // The folder's list is rebuilt when Back reaches it, so it shows the new file.
        context.refreshImageList = true;
        // Only the file name is shown; ".../a_steg.png" shows "a_steg.png".
        new AlertDialog.Builder(context).setTitle(INSERT_TEXT).setIcon(R.drawable.icon)
                .setMessage("The message was saved in " + alteredImage.substring(alteredImage.lastIndexOf('/') + 1))
                .setPositiveButton("Continue", null).show();
    }

    //********************************************************************************
    // itFailed - this method is called when the insertion failed.
    //********************************************************************************
    public void itFailed(String failureMessage) {
        // The task gives the reason as text, for example "The message is too long for this image."
        HIPS.failureMessage(context, INSERT_TEXT, failureMessage, "Continue");
    }
}
