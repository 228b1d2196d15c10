/*
 * Builds a screen with no buttons: a title, then the message in a scrolling label.
 */
package ca.obdatra.android;

import android.text.Html;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import static android.view.ViewGroup.LayoutParams.FILL_PARENT;

/**
 * Screen that shows an extracted message. Back returns to the screen below it.
 */
public class ViewMessage extends LinearLayout {

    public ViewMessage(HIPS context, String message) {
        super(context);

        setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, FILL_PARENT));
        setGravity(Gravity.TOP);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.hips3);
        setPadding(5, 5, 5, 5);
        addView(HIPS.label(context, "View Message", 25));

        // With htmlOn the message is HTML-escaped text, shown through fromHtml.
        TextView text = HIPS.label(context, HIPS.htmlOn ? Html.fromHtml(message) : message, 18);
        // label centres its text; left alignment lets long messages read as lines.
        text.setGravity(Gravity.LEFT);
        ScrollView sv = new ScrollView(context);
        sv.setScrollbarFadingEnabled(false);
        sv.addView(text);
        addView(sv);
    }
}
