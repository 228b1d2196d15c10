/*
 * Shows one image file chosen by its path: the file name, a scaled-down preview and four action
 * buttons. The constructor clears HIPS.messageText, derives preview limits from the display size,
 * decodes the preview through mkCoverBitmap and lays out the view; decoding errors propagate out
 * of the constructor. onClick dispatches on the button label. Insert, extract and rename push this
 * view onto the context's layouts stack and switch to InsertMessage, ExtractMessage or RenameFile.
 * Delete asks for confirmation, removes the file and rebuilds the image list of the screen below.
 */
package ca.obdatra.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;

import static android.view.ViewGroup.LayoutParams.FILL_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class DisplayImage extends LinearLayout implements View.OnClickListener {
    /**
     * The label constants are also the keys onClick matches against, so changing a label's text
     * changes both the button and its dispatch.
     */
    private static final String DELETE_TEXT = "Delete";
    private static final String SELECTED_IMAGE = "Selected Image";
    private static final String INSERT_TEXT = "Insert Message";
    private static final String EXTRACT_TEXT = "Extract Message";
    private static final String RENAME_TEXT = "Rename";

    private HIPS context;
    private Display display;
    private int maxImageHeight;
    private int maxImageWidth;
    /**
     * Stored in the constructor and used by every onClick branch as the file to act on.
     */
    private String imagePath = null;

    public DisplayImage(HIPS context, String path)  throws Exception, OutOfMemoryError {
        super(context);
        TextView titleView;
        TextView fileView;

        // Clearing the shared static message keeps text from an earlier image out of the screens
        // opened from this one.
        HIPS.messageText = null;
        this.context = context;
        display = context.getWindowManager().getDefaultDisplay();
        // Limits are 30% of display height and 70% of width, truncated; for example, an
        // 800-pixel-high, 480-pixel-wide display gives maxImageHeight 240 and maxImageWidth 336.
        maxImageHeight = (int) (display.getHeight() * 0.30);
        maxImageWidth = (int) (display.getWidth() * 0.70);

        setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, FILL_PARENT));
        setGravity(Gravity.TOP);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.hips3);

        LinearLayout tmpLayout = new LinearLayout(context);
        tmpLayout.setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT));
        tmpLayout.setGravity(Gravity.CENTER);
        tmpLayout.setPadding(5, 5, 5, 5);
        tmpLayout.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setText(SELECTED_IMAGE);
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setTextSize(25);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        tmpLayout.addView(titleView);

        fileView = new TextView(context);
        // lastIndexOf returns -1 when there is no slash, so the whole path is shown as the name.
        String filename = path.substring(path.lastIndexOf('/') + 1);
        fileView.setText(filename);
        fileView.setTextColor(Color.WHITE);
        fileView.setTypeface(null, Typeface.BOLD);
        fileView.setTextSize(20);
        fileView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        tmpLayout.addView(fileView);
        imagePath = path;

        ImageView iv = new ImageView(context);
        // Must run after maxImageHeight and maxImageWidth are set, because mkCoverBitmap compares
        // the image size against them.
        Bitmap bitmap = mkCoverBitmap(path);
        iv.setImageBitmap(bitmap);
        iv.setPadding(5, 5, 5, 5);
        tmpLayout.addView(iv);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT));
        buttonLayout.setGravity(Gravity.CENTER);
        buttonLayout.setOrientation(LinearLayout.VERTICAL);

        Button insert = new Button(context);
        insert.setText(INSERT_TEXT);
        insert.setOnClickListener(this);
        buttonLayout.addView(insert);

        Button extract = new Button(context);
        extract.setText(EXTRACT_TEXT);
        extract.setOnClickListener(this);
        buttonLayout.addView(extract);

        Button delete = new Button(context);
        delete.setText(DELETE_TEXT);
        delete.setOnClickListener(this);
        buttonLayout.addView(delete);

        Button rename = new Button(context);
        rename.setText(RENAME_TEXT);
        rename.setOnClickListener(this);
        buttonLayout.addView(rename);

        ScrollView sv2 = new ScrollView(context);
        sv2.setScrollbarFadingEnabled(false);
        sv2.addView(buttonLayout);

        tmpLayout.addView(sv2);
        addView(tmpLayout);
    }

    //********************************************************************************
    // onClick - this method is the callback for the button clicks.
    //********************************************************************************
    public void onClick(View v) {
        Button button = (Button) v;
        String label = button.getText().toString();

        if (label.equals(INSERT_TEXT)) {
            InsertMessage encodeMessage = new InsertMessage(context, imagePath);
            context.layouts.push(this);
            context.setContentView(encodeMessage);
        } else if (label.equals(DELETE_TEXT)) {
            new AlertDialog.Builder(context).setTitle(SELECTED_IMAGE).setIcon(R.drawable.icon)
                    .setMessage("Are you sure you want to delete this image.")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            File file = new File(imagePath);
                            file.delete();
                            // Pops the screen below this one and casts it to ImgSelector; any
                            // other type there throws ClassCastException. A new ImgSelector is
                            // built for the same directory instead of reusing the popped one, so
                            // the list is rebuilt without the deleted file.
                            ImgSelector imgSelector = (ImgSelector) context.layouts.pop();
                            String name = imgSelector.getDirName();
                            context.setContentView(new ImgSelector(context, name));
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        // Choosing No only dismisses the dialog and leaves the file and the stack
                        // untouched.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        } else if (label.equals(RENAME_TEXT)) {
            RenameFile renameFile = new RenameFile(context, imagePath);
            context.layouts.push(this);
            context.setContentView(renameFile);
        } else if (label.equals(EXTRACT_TEXT)) {
            ExtractMessage decodeMessage = new ExtractMessage(context, imagePath);
            context.layouts.push(this);
            context.setContentView(decodeMessage);
        }
    }

    //********************************************************************************
    // mkCoverBitmap - This method makes a scaled down cover bitmap based upon the path
    // to the image.
    //********************************************************************************
    public Bitmap mkCoverBitmap(String filename)  throws Exception, OutOfMemoryError {
        // Decodes in two passes: one reads the dimensions only, and one decodes pixels at a sample
        // size chosen from those dimensions.
        Bitmap bitmap;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile fills outHeight and outWidth without
            // allocating pixel memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filename, options);

            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;

            // A fresh Options object is used so that no setting from the bounds pass carries into
            // the real decode.
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inDither = false;

            // An image already within both limits is still decoded at half size.
            if (imageWidth <= maxImageWidth && imageHeight <= maxImageHeight) {
                options.inSampleSize = 2;
            } else {
                // Otherwise the larger rounded-up ratio wins. For example, a 1000-wide, 2000-high
                // image with limits 336 by 240 gives heightRatio ceil(8.33) = 9 and widthRatio
                // ceil(2.98) = 3, so the sample size is 9, which the step below raises to 10.
                int heightRatio = (int) Math.ceil((double)imageHeight / (double)maxImageHeight);
                int widthRatio = (int) Math.ceil((double)imageWidth / (double)maxImageWidth);
                if (heightRatio > widthRatio) {
                    options.inSampleSize = heightRatio;
                } else {
                    options.inSampleSize = widthRatio;
                }

                // Odd sample sizes are bumped to the next even number.
                if (options.inSampleSize % 2 == 1) {
                    options.inSampleSize++;
                }
            }

            bitmap = BitmapFactory.decodeFile(filename, options);
        } catch (OutOfMemoryError oome) {
            oome.printStackTrace();
            throw oome;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return bitmap;
    }
}
