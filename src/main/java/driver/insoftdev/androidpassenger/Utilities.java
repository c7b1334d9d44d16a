/*
 * Static helpers used across screens: server date strings both ways, duration and price text,
 * input checks, JSON, pixel sizes, image loading, the soft keyboard and location permission. Price
 * formatting and the keyboard helper that takes no view read the shared AppSettings instance, for
 * the currency symbol and its side and for the current activity; the rest use only their arguments
 * and the platform.
 */
package driver.insoftdev.androidpassenger;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utilities
{
    /**
     * Each date helper builds a new SimpleDateFormat per call, so no formatter instance is shared
     * between threads, and Locale.US keeps digits and separators the same on any device.
     */
    private static final String SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /* Dates */
    public static String getServerStringFromDate(Date date)
    {
        return new SimpleDateFormat(SERVER_DATE_TIME, Locale.US).format(date);
    }

    /** The day part of the server format, e.g. "2025-01-02". */
    public static String getServerDateStringFromDate(Date date)
    {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /** Parses a server date-time string; null when it cannot be read. */
    public static Date getDateFromString(String string)
    {
        try {
            // A null or unreadable string makes parse throw, and the catch turns both into null.
            return new SimpleDateFormat(SERVER_DATE_TIME, Locale.US).parse(string);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getNiceStringFromDate(Date date)
    {
        // The device locale is used here because this text is only shown to the user.
        return date == null ? "" : new SimpleDateFormat("EEE d MMM, HH:mm", Locale.getDefault()).format(date);
    }

    public static String getNiceStringFromDateString(String string)
    {
        Date date = getDateFromString(string);
        // Unreadable text is shown as it came, so a null string stays null.
        return date == null ? string : getNiceStringFromDate(date);
    }

    /** E.g. 93900 -> "1 d 2 h 5 min"; null for a negative duration. */
    public static String getPrettyCalendaristicDurationFromSeconds(double seconds)
    {
        if (seconds < 0) return null;
        // Seconds are rounded to whole minutes before splitting: 89 s gives 1 minute and 90 s
        // gives 2.
        long minutes = Math.round(seconds / 60);
        // For 93900 s, 1565 minutes: 1565 / 1440 = 1 day, and (1565 % 1440) / 60 = 125 / 60 = 2
        // hours; the line below keeps 5 minutes.
        long days = minutes / 1440, hours = minutes % 1440 / 60;
        minutes %= 60;
        StringBuilder text = new StringBuilder();
        if (days > 0) text.append(days).append(" d ");
        if (hours > 0) text.append(hours).append(" h ");
        // Zero parts are left out, but an empty text still gets "0 min"; 3600 s builds "1 h " and
        // trim drops the trailing space.
        if (minutes > 0 || text.length() == 0) text.append(minutes).append(" min");
        return text.toString().trim();
    }

    /** Rounds seconds to the nearest multiple of the given minutes; the result is in seconds. */
    public static long roundSecondsToMinute(long seconds, int minutes)
    {
        long step = minutes * 60L;
        // Dividing in double lets Math.round pick the nearest step, halves going up: with 5
        // minutes (300 s), 430 gives 300 and 450 gives 600.
        return Math.round((double) seconds / step) * step;
    }

    /* Text */
    /** Price with two decimals and the currency symbol on the configured side ("left" by default). */
    public static String formatPrice(Double price)
    {
        AppSettings settings = AppSettings.getInstance();
        // Locale.US fixes "." as the decimal separator whatever the device language.
        String value = String.format(Locale.US, "%.2f", price == null ? 0d : price);
        String symbol = settings.CSLocalizationCurrencySymbol == null ? "" : settings.CSLocalizationCurrencySymbol;
        // Only the exact value "right" puts the symbol after, with a space: 12.5 and "€" give
        // "12.50 €"; any other value, null included, gives "€12.50".
        if ("right".equals(settings.CSLocalizationCurrencySymbolPosition)) return value + " " + symbol;
        return symbol + value;
    }

    public static String capitalizeString(String string)
    {
        if (string == null || string.isEmpty()) return string;
        // Only the first character changes, by the device locale's upper-case rules; the rest is
        // kept as it is.
        return string.substring(0, 1).toUpperCase() + string.substring(1);
    }

    public static boolean validateEmail(String email)
    {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String objectToJsonString(Object object)
    {
        return new Gson().toJson(object);
    }

    /* Views */
    /** Converts dp to pixels. */
    public static int getPixelsFromDP(int dp)
    {
        // Uses the system display density, not an activity's resources: at density 2.625, 16 dp
        // gives 42 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getNextViewID()
    {
        return View.generateViewId();
    }

    /** Loads a URL into the view; a missing URL or a failed load keeps the current image. */
    public static void loadImage(String url, ImageView imageView)
    {
        if (url == null || url.isEmpty() || imageView == null) return;
        // noPlaceholder also leaves the current image in place while the download runs.
        Picasso.get().load(url).noPlaceholder().into(imageView);
    }

    public static void dismissKeyboard()
    {
        Activity activity = AppSettings.getDefaultActivity();
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        // Hiding needs a window token, so when nothing has focus the activity's decor view
        // supplies it; with no current activity there is nothing to hide.
        dismissKeyboard(view != null ? view : activity.getWindow().getDecorView());
    }

    public static void dismissKeyboard(View view)
    {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view)
    {
        // Focus comes first because the input method opens for the focused view; SHOW_IMPLICIT
        // marks the request as not made directly by the user.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /* Permissions */
    public static boolean isLocationPermissionGranted(Context context)
    {
        // Either fine or coarse location counts as granted.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
