/*
 * Builds the start screen from every folder on external storage that holds a JPEG or PNG image,
 * sorted by path, and sends the Back key through a stack of saved screens. The screens share state
 * through this activity: layouts holds the screens to return to, stegProfile the settings for
 * inserting and extracting, refreshImageList whether a saved image list is out of date, and the
 * static messageText and htmlOn the last message and how it is shown. A screen that swaps in
 * another pushes itself on layouts first, so that onBackPressed can show it again.
 */
package ca.obdatra.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;

/**
 * The main activity. It opens on a DirSelector, and each screen it swaps in pushes the one before
 * it on layouts, where the Back key finds it again.
 */
public class HIPS extends Activity {
    /**
     * Last message typed or extracted. InsertMessage fills its box from it and stores the typed
     * text here before inserting, and the tests read extracted text from it.
     */
    public static String messageText;
    /**
     * When true, ViewMessage shows the message through Html.fromHtml instead of as plain text.
     */
    public static boolean htmlOn = false;
    /**
     * Screens behind the current one, newest on top. It is empty on the start screen, so Back
     * there closes the app.
     */
    public Stack<LinearLayout> layouts = new Stack<LinearLayout>();
    public StegProfile stegProfile = new StegProfile();
    /**
     * Set when a folder's files change. The next ImgSelector that Back pops is rebuilt and the
     * flag is cleared.
     */
    public boolean refreshImageList = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> dirs = new ArrayList<String>();
        // The search starts at the external storage root and goes down through every subfolder.
        findImgDirs(Environment.getExternalStorageDirectory(), dirs);
        // Subfolders are added before their parent, so this sort is what puts ".../pics" ahead of
        // ".../pics/sub".
        Collections.sort(dirs);
        setContentView(new DirSelector(this, dirs));
    }

    //********************************************************************************
    // findImgDirs - this method adds dir, and each directory under it, that holds an image.
    //********************************************************************************
    private void findImgDirs(File dir, ArrayList<String> dirs) {
        File[] files = dir.listFiles();
        // listFiles gives null for a folder it cannot list, which ends this branch quietly.
        if (files == null) {
            return;
        }
        boolean hasImage = false;
        for (File file : files) {
            if (file.isDirectory()) {
                findImgDirs(file, dirs);
            } else if (isImage(file.getName())) {
                hasImage = true;
            }
        }
        // A folder that holds only subfolders is not added itself, although its subfolders may be.
        if (hasImage) {
            dirs.add(dir.getAbsolutePath());
        }
    }

    //********************************************************************************
    // isImage - this method tells whether a file name is that of an image.
    //********************************************************************************
    public static boolean isImage(String name) {
        // The check ignores case, so "c.JPEG" counts; any other extension does not.
        String lower = name.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
    }

    //********************************************************************************
    // onBackPressed - this method shows the screen popped from layouts, rebuilding an image
    // list that refreshImageList marks as out of date. With none left the app closes.
    //********************************************************************************
    @Override
    public void onBackPressed() {
        if (layouts.isEmpty()) {
            super.onBackPressed();
            return;
        }
        LinearLayout layout = layouts.pop();
        // Only an image list can go out of date; any other screen is shown again just as it was
        // saved.
        if (layout instanceof ImgSelector && refreshImageList) {
            refreshImageList = false;
            // A new ImgSelector reads the folder again, so added, renamed or deleted files show
            // up.
            layout = new ImgSelector(this, ((ImgSelector) layout).getDirName());
        }
        setContentView(layout);
    }

    //********************************************************************************
    // label - this method makes the white bold centred text that the screens show.
    //********************************************************************************
    public static TextView label(HIPS context, CharSequence text, float size) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextSize(size);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        return textView;
    }

    //********************************************************************************
    // failureMessage - this method displays the common failure dialog; its one button closes it.
    //********************************************************************************
    public static void failureMessage(HIPS context, String title, String message, String buttonText) {
        // With a null listener the button only closes the dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setIcon(R.drawable.error).setPositiveButton(buttonText, null).show();
    }
}
