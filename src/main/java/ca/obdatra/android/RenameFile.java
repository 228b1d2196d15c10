/*
 * Renames one image inside its folder. The form starts with the current name. onClick checks the
 * new name, renames the file, then pops layouts down to the nearest ImgSelector and shows a new
 * one for that folder, dropping the screens above it that still use the old name. A refused or
 * failed rename shows a dialog and leaves the form and layouts unchanged.
 */
package ca.obdatra.android;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;

import static android.view.ViewGroup.LayoutParams.FILL_PARENT;

/**
 * Form that renames one image. After a rename it returns to the image list below it on
 * context.layouts, rebuilt to show the new name.
 */
public class RenameFile extends LinearLayout implements View.OnClickListener {
    private static final String RENAME_TEXT = "Rename Image File";
    private HIPS context;
    private File file;
    private EditText newName;

    public RenameFile(HIPS context, String path) {
        super(context);
        this.context = context;
        this.file = new File(path);

        setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, FILL_PARENT));
        setGravity(Gravity.TOP);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.hips3);
        setPadding(5, 5, 5, 5);
        addView(HIPS.label(context, RENAME_TEXT, 25));
        addView(HIPS.label(context, file.getName(), 20));

        newName = new EditText(context);
        newName.setText(file.getName());
        newName.setTextColor(Color.BLACK);
        newName.setBackgroundColor(Color.WHITE);
        addView(newName);

        Button rename = new Button(context);
        rename.setText("Rename");
        rename.setOnClickListener(this);
        addView(rename);
    }

    //********************************************************************************
    // onClick - this method renames the file for the Rename button.
    //********************************************************************************
    public void onClick(View v) {
        // Trimmed, so a name made only of spaces counts as empty.
        String name = newName.getText().toString().trim();
        // The target is built in the same parent folder, so a rename never moves the file to
        // another folder.
        File target = new File(file.getParentFile(), name);

        if (name.length() < 1) {
            HIPS.failureMessage(context, RENAME_TEXT, "Please enter a new name.", "Continue");
        } else if (target.exists()) {
            HIPS.failureMessage(context, RENAME_TEXT, "A file named " + name + " already exists.", "Continue");
        } else if (!file.renameTo(target)) {
            HIPS.failureMessage(context, RENAME_TEXT, "Unable to rename " + file.getName() + ".", "Continue");
        } else {
            LinearLayout layout = context.layouts.pop();
            while (!(layout instanceof ImgSelector)) {
                layout = context.layouts.pop();
            }
            // The saved list still shows the old name, so a fresh ImgSelector is built from its
            // folder.
            context.setContentView(new ImgSelector(context, ((ImgSelector) layout).getDirName()));
        }
    }
}
