/*
 * Builds a screen that lists the given directory names as one button each, under a fixed title and
 * inside a scroll view that keeps its scrollbar visible. Tapping a button pushes this view onto
 * the context's layouts stack and replaces the content with an ImgSelector for that directory
 * name, so a later pop of the stack can bring this list back.
 */
package ca.obdatra.android;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import static android.view.ViewGroup.LayoutParams.FILL_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class DirSelector extends LinearLayout implements View.OnClickListener {
    private HIPS context;
    private ArrayList<String> dirs;
    /**
     * Rebuilt on each mkMainPage call, with one button per entry of dirs in the same order.
     */
    private Button[] dirNames;

    public DirSelector(HIPS context, ArrayList<String> dirs) {
        super(context);
        this.context = context;
        this.dirs = dirs;

        setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT));
        setGravity(Gravity.TOP);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.BLACK);
        setBackgroundResource(R.drawable.hips3);
        // mkMainPage reads context and dirs, so both must be assigned before this call.
        addView(mkMainPage());
    }

    //********************************************************************************
    // mkMainPage - this method builds the page listing the directories with images.
    //********************************************************************************
    public LinearLayout mkMainPage() {
        LinearLayout tmpLayout = new LinearLayout(context);
        TextView title;

        tmpLayout.setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, FILL_PARENT));
        tmpLayout.setGravity(Gravity.LEFT);
        tmpLayout.setOrientation(LinearLayout.VERTICAL);
        tmpLayout.setPadding(5, 5, 5, 5);

        title = new TextView(context);
        title.setText("Directories With Images");
        title.setTextColor(Color.WHITE);
        title.setTextSize(25);
        title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        title.setTypeface(null, Typeface.BOLD);
        tmpLayout.addView(title);

        ScrollView sv = new ScrollView(context);
        LinearLayout tmp = new LinearLayout(context);
        tmp.setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT));
        tmp.setOrientation(LinearLayout.VERTICAL);
        tmp.setGravity(Gravity.LEFT);

        // An empty list gives a zero-length array, and only the title is shown.
        dirNames = new Button[dirs.size()];
        for (int i = 0; i < dirs.size(); i++) {
            dirNames[i] = new Button(context);
            dirNames[i].setPadding(5, 0, 5, 0);
            // The button text is the directory string itself, and onClick reads it back as the
            // name to pass on, so the label is the only link between a button and its directory.
            dirNames[i].setText(dirs.get(i));
            dirNames[i].setOnClickListener(this);
            tmp.addView(dirNames[i]);
        }

        sv.setScrollbarFadingEnabled(false);
        sv.addView(tmp);
        tmpLayout.addView(sv);
        return tmpLayout;
    }

    //********************************************************************************
    // onClick - this method is the callback for the button clicks.
    //********************************************************************************
    public void onClick(View v) {
        Button button = (Button)v;
        String label = button.getText().toString();
        // Pushing this before switching content is what lets the image screen return to this list
        // by popping the stack.
        context.layouts.push(this);
        context.setContentView(new ImgSelector(context, label));
    }
}
