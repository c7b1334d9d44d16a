/*
 * Holds the app's eight theme colours as mutable statics shared by every screen, and paints views
 * with rounded GradientDrawable backgrounds in those colours. The colours start from built-in
 * values, can be reset with initDefaultColors, and round-trip through DefaultsManager as a JSON
 * array in one fixed order. Every painting helper funnels into the eight-argument
 * setSimpleViewColor, which converts dp radii and border width to pixels using the view's display.
 */
package driver.insoftdev.androidpassenger.managers;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import org.json.JSONArray;

/* Theme colours from the company settings and helpers that paint views with them; radii and widths are in dp */
public class ColorManager
{
    /**
     * Preferences key under which saveCachedColors stores the JSON array that loadCachedColors
     * reads back.
     */
    private static final String CacheKey = "CSCachedColors";

    /**
     * These starting values repeat those in initDefaultColors, so a reset matches a fresh start
     * only while both lists agree.
     */
    public static int successColor = 0xFFA9C300;
    public static int failColor = 0xFFD75A4D;
    public static int controlsColor = 0xFFFF7900;
    public static int themeColor = 0xFF0773BB;
    public static int secondaryThemeColor = 0xFFFFFFFF;
    public static int labelsColor = 0xFF888888;
    public static int textColor = 0xFF000000;
    public static int menuTextColor = 0xFFFFFFFF;

    /**
     * Radii in dp, read each time a view is painted, so a change affects only views painted
     * afterwards.
     */
    public static int SIMPLE_RADIUS = 3;
    public static int INPUT_RADIUS = 3;
    public static int NORMAL_RADIUS = 3;

    public static void initDefaultColors()
    {
        successColor = 0xFFA9C300;
        failColor = 0xFFD75A4D;
        controlsColor = 0xFFFF7900;
        themeColor = 0xFF0773BB;
        secondaryThemeColor = 0xFFFFFFFF;
        labelsColor = 0xFF888888;
        textColor = 0xFF000000;
        menuTextColor = 0xFFFFFFFF;
    }

    public static void saveCachedColors()
    {
        JSONArray colors = new JSONArray();
        // This order is the index order loadCachedColors reads, success at 0 through menu text at
        // 7; reorder both together.
        for (int color : new int[]{successColor, failColor, controlsColor, themeColor, secondaryThemeColor, labelsColor, textColor, menuTextColor})
            colors.put(color);
        DefaultsManager.writeStringToFile(colors.toString(), CacheKey);
    }

    public static void loadCachedColors()
    {
        String cached = DefaultsManager.readStringFromFile(CacheKey);
        // Nothing cached leaves the current colours untouched.
        if (cached == null) return;
        try {
            JSONArray colors = new JSONArray(cached);
            // An array with fewer than eight entries is ignored entirely rather than applied in
            // part.
            if (colors.length() < 8) return;
            successColor = colors.getInt(0);
            failColor = colors.getInt(1);
            controlsColor = colors.getInt(2);
            themeColor = colors.getInt(3);
            secondaryThemeColor = colors.getInt(4);
            labelsColor = colors.getInt(5);
            textColor = colors.getInt(6);
            menuTextColor = colors.getInt(7);
        } catch (Exception e) {
            initDefaultColors();
        }
    }

    public static void setViewColor(View view, int color)
    {
        setSimpleViewColor(view, color, SIMPLE_RADIUS);
    }

    public static void setButtonColor(View view, int color)
    {
        setSimpleViewColor(view, color, NORMAL_RADIUS);
    }

    /* Outlined button: transparent fill, border and text in the colour */
    public static void setSimpleButtonColor(View view, int color)
    {
        // A width of 1 dp is above zero, so a stroke is drawn; the fill stays transparent so the
        // parent shows through.
        setSimpleViewColor(view, Color.TRANSPARENT, color, 1, NORMAL_RADIUS);
        if (view instanceof TextView) ((TextView) view).setTextColor(color);
    }

    public static void setInputColor(View view, int color)
    {
        setSimpleViewColor(view, color, INPUT_RADIUS);
    }

    public static void setSimpleBorders(View view, int color, int width)
    {
        setSimpleViewColor(view, Color.TRANSPARENT, color, width, SIMPLE_RADIUS);
    }

    public static void setColorForImageView(ImageView imageView, int color)
    {
        // SRC_IN keeps the image's alpha and replaces its pixels with the colour, so a transparent
        // icon becomes a solid shape in that colour.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static void setTintedImage(ImageView imageView, @DrawableRes int image, int color)
    {
        imageView.setImageResource(image);
        setColorForImageView(imageView, color);
    }

    public static void setSimpleViewColor(View view, int color, int radius)
    {
        // Zero width skips the stroke, so the transparent border colour is never used.
        setSimpleViewColor(view, color, Color.TRANSPARENT, 0, radius);
    }

    public static void setSimpleViewColor(View view, int color, int borderColor, int borderWidth, int radius)
    {
        setSimpleViewColor(view, color, borderColor, borderWidth, radius, radius, radius, radius);
    }

    public static void setSimpleViewColor(View view, int color, int borderColor, int borderWidth, int topLeft, int topRight, int bottomRight, int bottomLeft)
    {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        // Stroke width is rounded to whole pixels: 1 dp at density 1.5 gives 1.5, drawn as 2 px.
        if (borderWidth > 0) background.setStroke(Math.round(dp(view, borderWidth)), borderColor);
        float tl = dp(view, topLeft), tr = dp(view, topRight), br = dp(view, bottomRight), bl = dp(view, bottomLeft);
        // GradientDrawable takes an x and a y radius per corner, in the order top-left, top-right,
        // bottom-right, bottom-left, hence each value twice; 3 dp at density 2 gives 6 px each.
        background.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        view.setBackground(background);
    }

    private static float dp(View view, int value)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, view.getResources().getDisplayMetrics());
    }
}
