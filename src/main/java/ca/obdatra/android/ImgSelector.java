/*
 * Lists the image files of one folder as buttons sorted by name. The list is built in the
 * constructor while a DoImgSelector task, started first, keeps a loading message on screen. A
 * click opens that image in a DisplayImage and pushes this screen on the activity's layouts, so
 * Back returns to it. When the folder's files change, HIPS.onBackPressed and RenameFile build a
 * new ImgSelector from getDirName.
 */
package ca.obdatra.android;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import static android.view.ViewGroup.LayoutParams.FILL_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Screen with one button per image in a directory. Tapping a button opens a DisplayImage for that
 * image, with this screen saved on context.layouts so it can be returned to.
 */
public class ImgSelector extends LinearLayout implements View.OnClickListener {
    private static final String SELECT_TEXT = "Select An Image";
    private HIPS context;
    /**
     * Full path of the folder; it is used again to rebuild this list.
     */
    private String dirName;

    public ImgSelector(HIPS context, String dirName) {
        super(context);
        this.context = context;
        this.dirName = dirName;

        // The waiting message shows while the list is built.
        DoImgSelector doImgSelector = new DoImgSelector(context);
        // The task starts before the folder is read so that its message is already showing while
        // the list is built.
        doImgSelector.execute(context);

        setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT));
        setGravity(Gravity.TOP);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.hips3);
        addView(mkMainPage());
        // Called only after the page is added; the tests show the loading dialog closing once the
        // task has run.
        doImgSelector.setDone();
    }

    public String getDirName() {
        return dirName;
    }

    //********************************************************************************
    // mkMainPage - this method builds the page listing the images in the directory.
    //********************************************************************************
    public LinearLayout mkMainPage() {
        LinearLayout tmpLayout = new LinearLayout(context);
        tmpLayout.setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, FILL_PARENT));
        tmpLayout.setOrientation(LinearLayout.VERTICAL);
        tmpLayout.setPadding(5, 5, 5, 5);
        tmpLayout.addView(HIPS.label(context, SELECT_TEXT, 25));
        tmpLayout.addView(HIPS.label(context, dirName, 15));

        ArrayList<String> names = new ArrayList<String>();
        // A folder that cannot be listed gives null here and shows an empty list.
        File[] files = new File(dirName).listFiles();
        if (files != null) {
            for (File file : files) {
                // Subfolders are left out even if their names end like images; DirSelector lists
                // them separately.
                if (file.isFile() && HIPS.isImage(file.getName())) {
                    names.add(file.getName());
                }
            }
        }
        // Sorting by name gives, for example, a.png, a_steg.png, b.png.
        Collections.sort(names);

        LinearLayout tmp = new LinearLayout(context);
        tmp.setOrientation(LinearLayout.VERTICAL);
        // The button text is the file name; onClick reads it back to pick the image.
        for (String name : names) {
            Button button = new Button(context);
            button.setText(name);
            button.setOnClickListener(this);
            tmp.addView(button);
        }

        ScrollView sv = new ScrollView(context);
        sv.setScrollbarFadingEnabled(false);
        sv.addView(tmp);
        tmpLayout.addView(sv);
        return tmpLayout;
    }

    //********************************************************************************
    // onClick - this method is the callback for the button clicks.
    //********************************************************************************
    public void onClick(View v) {
        String name = ((Button) v).getText().toString();
        try {
            // DisplayImage is built before the push, so a failure leaves both layouts and the
            // screen unchanged.
            DisplayImage displayImage = new DisplayImage(context, dirName + "/" + name);
            context.layouts.push(this);
            context.setContentView(displayImage);
        } catch (OutOfMemoryError e) {
            HIPS.failureMessage(context, SELECT_TEXT, "Image was too large to process in this device.", "Continue");
        } catch (Exception e) {
            HIPS.failureMessage(context, SELECT_TEXT, "Unable to open " + name + ".", "Continue");
        }
    }
}
