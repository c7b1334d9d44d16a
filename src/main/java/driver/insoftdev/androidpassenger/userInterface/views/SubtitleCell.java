/*
 * Builds a list row as a vertical layout: a padded horizontal row, with a 1px separator in
 * labelsColor under it. At construction the row's only child is a text column, weighted to fill
 * the width, that holds a title and a subtitle. Subclasses such as IconCell add views before or
 * after that column through the protected row field. Callers fill in the text through the public
 * labels.
 */
package driver.insoftdev.androidpassenger.userInterface.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.managers.ColorManager;

/**
 * List row: a title over an optional subtitle, with a one-pixel separator line at the bottom.
 */
public class SubtitleCell extends LinearLayout {
    public TextView titleLabel, subtitleLabel;
    public View line;
    /** Horizontal row holding the text column; subclasses add views around it. */
    protected LinearLayout row;

    public SubtitleCell(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // getDimension returns pixels, so the sizes below use COMPLEX_UNIT_PX. The subtitle is 0.8
        // times the title, so a 32px title gives a 25.6px subtitle.
        float textSize = getResources().getDimension(R.dimen.text_16);
        int pad = Utilities.getPixelsFromDP(10);

        row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(android.view.Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleLabel = new TextView(context);
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleLabel.setTextColor(ColorManager.textColor);
        subtitleLabel = new TextView(context);
        subtitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.8f);
        subtitleLabel.setTextColor(ColorManager.labelsColor);
        texts.addView(titleLabel);
        texts.addView(subtitleLabel);
        // Width 0 with weight 1 lets the text column take whatever width the views added beside it
        // leave.
        row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        line = new View(context);
        line.setBackgroundColor(ColorManager.labelsColor);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }
}
