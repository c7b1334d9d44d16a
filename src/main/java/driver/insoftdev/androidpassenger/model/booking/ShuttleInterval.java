/*
 * A shuttle pickup time. toString zero-pads both parts, so 9 and 5 give 09:05.
 */
package driver.insoftdev.androidpassenger.model.booking;

import java.util.Locale;

public class ShuttleInterval
{
    public int hour;
    public int minute;

    @Override
    public String toString()
    {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }
}
