/*
 * Extends the SubtitleCell row by putting a 28dp icon, with a 10dp end margin, in front of the
 * text column and a wrap-sized arrow icon after it. It also hides the inherited separator line.
 * Callers set the glyphs through the public icon and arrow fields.
 */
package driver.insoftdev.androidpassenger.userInterface.views;

import android.content.Context;
import android.widget.LinearLayout;

import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

/**
 * SubtitleCell with a round icon on the left and a chevron on the right.
 */
public class IconCell extends SubtitleCell {
    public FAIcon icon, arrow;

    public IconCell(Context context) {
        super(context);
        int size = Utilities.getPixelsFromDP(28);
        icon = new FAIcon(context);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size, size);
        iconParams.setMarginEnd(Utilities.getPixelsFromDP(10));
        // Index 0 places the icon before the text column the superclass already put in the row.
        row.addView(icon, 0, iconParams);
        arrow = new FAIcon(context);
        row.addView(arrow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        line.setVisibility(GONE);
    }
}
