/*
 * Form that edits a steganography profile in place: eight text fields are filled from the
 * StegProfile's getters, and Save validates them and writes them back through its setters. Every
 * check runs and shows its own error dialog, so several dialogs can appear at once, and nothing is
 * written unless all checks pass. After a successful save the form pops the context's layouts
 * stack and shows that screen; after a failure it stays open.
 */
package ca.obdatra.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import static android.view.ViewGroup.LayoutParams.FILL_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class EditStegProfile extends LinearLayout implements View.OnClickListener {
    private static final String SAVE_PROFILE_ERROR = "Save Profile Error";
    private static final String SAVE_TEXT = "Save";

    private HIPS context;
    /**
     * The object handed in is modified directly by doSave, so the caller's profile holds the new
     * values after a save.
     */
    private StegProfile sProfile;
    private EditText seed = null;
    private EditText transTable = null;
    private EditText startX = null;
    private EditText deltaX = null;
    private EditText endX = null;
    private EditText startY = null;
    private EditText deltaY = null;
    private EditText endY = null;

    public EditStegProfile(HIPS context, StegProfile eProfile) {
        super(context);

        this.context = context;
        this.sProfile = eProfile;

        // These instances must exist before mkMainPage, which places them in rows, and they stay
        // as fields because doSave reads their text later.
        seed = new EditText(context);
        transTable = new EditText(context);
        startX = new EditText(context);
        deltaX = new EditText(context);
        endX = new EditText(context);
        startY = new EditText(context);
        deltaY = new EditText(context);
        endY = new EditText(context);

        setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, FILL_PARENT));
        setGravity(Gravity.TOP);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.hips3);
        // mkMainPage reads sProfile, so the assignment above must come first.
        addView(mkMainPage());
    }

    //********************************************************************************
    // mkMainPage - this method builds the main page of this form.
    //********************************************************************************
    public LinearLayout mkMainPage() {

        LinearLayout tmpLayout = new LinearLayout(context);
        tmpLayout.setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT));
        tmpLayout.setGravity(Gravity.LEFT);
        tmpLayout.setOrientation(LinearLayout.VERTICAL);
        tmpLayout.setPadding(5, 5, 5, 5);

        TextView titleView = new TextView(context);
        titleView.setText("Edit Steganography Profile");
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        titleView.setTextSize(25.0f);
        tmpLayout.addView(titleView);

        LinearLayout fieldLayout = new LinearLayout(context);
        fieldLayout.setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT));
        fieldLayout.setGravity(Gravity.LEFT);
        fieldLayout.setOrientation(LinearLayout.VERTICAL);
        fieldLayout.setPadding(5, 5, 5, 5);

        // The "" + prefix turns each getter result into the text shown in the field.
        fieldLayout.addView(editField(context, "Seed", seed, "" + sProfile.getSeed()));
        fieldLayout.addView(editField(context, "Start X", startX, "" + sProfile.getStartX()));
        fieldLayout.addView(editField(context, "Max Delta X", deltaX, "" + sProfile.getDeltaX()));
        fieldLayout.addView(editField(context, "End X", endX, "" + sProfile.getEndX()));
        fieldLayout.addView(editField(context, "Start Y", startY, "" + sProfile.getStartY()));
        fieldLayout.addView(editField(context, "Max Delta Y", deltaY, "" + sProfile.getDeltaY()));
        fieldLayout.addView(editField(context, "End Y", endY, "" + sProfile.getEndY()));

        // The translator is shown from getTranslationTable. On save it is stored through
        // setTranslationTable, trimmed and uppercased.
        fieldLayout.addView(editField(context, "Translator", transTable, sProfile.getTranslationTable()));

        Button save = new Button(context);
        save.setText(SAVE_TEXT);
        save.setOnClickListener(this);
        fieldLayout.addView(save);

        ScrollView sv = new ScrollView(context);
        sv.setScrollbarFadingEnabled(false);
        sv.addView(fieldLayout);

        tmpLayout.addView(sv);


        return tmpLayout;
    }

    //********************************************************************************
    // editField - this method builds a labelled row holding the given edit field.
    //********************************************************************************
    public LinearLayout editField(HIPS context, String prompt, EditText editField, String defaultValue) {
        LinearLayout lLayout = new LinearLayout(context);
        lLayout.setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT));
        lLayout.setGravity(Gravity.CENTER);
        lLayout.setOrientation(LinearLayout.HORIZONTAL);
        lLayout.setPadding(0, 0, 0, 0);

        TextView txt = new TextView(context);
        txt.setText(prompt);
        // Keeps each prompt at least 100 pixels wide, so the fields line up across rows when
        // prompts differ in length.
        txt.setMinimumWidth(100);
        txt.setTextColor(Color.WHITE);
        txt.setTypeface(null, Typeface.BOLD);
        lLayout.addView(txt);

        editField.setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT));
        editField.setText(defaultValue);
        editField.setTextColor(Color.BLACK);
        // An alpha of 200 out of 255 leaves the field background partly transparent over the
        // screen background.
        editField.getBackground().setAlpha(200);
        lLayout.addView(editField);
        return lLayout;
    }

    //********************************************************************************
    // doSave - this method does the action for the save button.
    //********************************************************************************
    public boolean doSave() {
        // Checks do not stop at the first failure; each failing field sets saveIt to false and
        // shows its own dialog.
        boolean saveIt = true;
        String str = null;

        // The seed only needs one non-blank character and is stored as the trimmed text.
        if (seed.getText().toString().trim().length() < 1) {
            ErrorDialog("Unable to to detect seed.");
            saveIt = false;
        }

        // The translation table must be at least 10 characters after trimming; it is uppercased
        // only when saved.
        if (transTable.getText().toString().trim().length() < 10) {
            ErrorDialog("Invalid translation table.");
            saveIt = false;
        }

        str = startX.getText().toString().trim();
        // The length and isInt checks run first, so only an integer reaches parseInt.
        if (str == null || str.length() < 1 || !isInt(str) || Integer.parseInt(str) < 1) {
            ErrorDialog("Start X must be 1 or greater.");
            saveIt = false;
        }

        str = deltaX.getText().toString().trim();
        // A delta must be an integer of 3 or more: "2" fails the range check and "abc" fails isInt
        // before parseInt is reached.
        if (str == null || str.length() < 1 || !isInt(str) || Integer.parseInt(str) < 3) {
            ErrorDialog("Delta X must be 3 or greater.");
            saveIt = false;
        }

        str = startY.getText().toString().trim();
        if (str == null || str.length() < 1 || !isInt(str) || Integer.parseInt(str) < 1) {
            ErrorDialog("Start Y must be 1 or greater.");
            saveIt = false;
        }

        str = deltaY.getText().toString().trim();
        if (str == null || str.length() < 1 || !isInt(str) || Integer.parseInt(str) < 3) {
            ErrorDialog("Delta Y must be 3 or greater.");
            saveIt = false;
        }

        // End values are optional and have no range check; a blank field is stored as -1 below.
        str = endX.getText().toString().trim();
        if (str.length() > 0 && !isInt(str)) {
            ErrorDialog("End X must be a number, or blank.");
            saveIt = false;
        }

        str = endY.getText().toString().trim();
        if (str.length() > 0 && !isInt(str)) {
            ErrorDialog("End Y must be a number, or blank.");
            saveIt = false;
        }

        if (saveIt) {
            // Insertion mode is set to 1 on every save, whatever the profile held before.
            sProfile.setInsertionMode(1);
            sProfile.setTranslationTable(transTable.getText().toString().trim().toUpperCase());
            sProfile.setSeed(seed.getText().toString().trim());
            // These parses cannot throw, because each field passed isInt in the checks above.
            sProfile.setStartX(Integer.parseInt(startX.getText().toString().trim()));
            sProfile.setDeltaX(Integer.parseInt(deltaX.getText().toString().trim()));
            sProfile.setStartY(Integer.parseInt(startY.getText().toString().trim()));
            sProfile.setDeltaY(Integer.parseInt(deltaY.getText().toString().trim()));
            if (endX.getText().toString().trim().length() == 0) {
                sProfile.setEndX(-1);
            } else {
                sProfile.setEndX(Integer.parseInt(endX.getText().toString().trim()));
            }
            if (endY.getText().toString().trim().length() == 0) {
                sProfile.setEndY(-1);
            } else {
                sProfile.setEndY(Integer.parseInt(endY.getText().toString().trim()));
            }
        }
        return saveIt;
    }

    //********************************************************************************
    // isInt - this method tells whether parseInt can read the text as an integer.
    //********************************************************************************
    private static boolean isInt(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

        //********************************************************************************
        // onClick - this method is the callback for the button clicks.
        //********************************************************************************
    public void onClick(View v) {
        Button button = (Button) v;
        String label = button.getText().toString();

        if (label.equals(SAVE_TEXT)) {
            if (doSave()) {
                // The form does not push itself, so this pop returns to whichever screen was
                // pushed before it was opened.
                context.setContentView(context.layouts.pop());
            }
        }
    }

    //********************************************************************************
    // ErrorDialog - this method displays a common error dialog for the application.
    //********************************************************************************
    public void ErrorDialog(String message) {
        new AlertDialog.Builder(context).setTitle(SAVE_PROFILE_ERROR).setMessage(message)
                .setIcon(R.drawable.error)
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }
}
