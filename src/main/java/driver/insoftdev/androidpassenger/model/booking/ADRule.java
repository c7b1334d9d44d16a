/*
 * Turns a pickup time into the window in which dispatch runs, using the rule's lead time.
 */
package driver.insoftdev.androidpassenger.model.booking;

import android.text.format.DateUtils;

import java.util.Date;

/* Auto-dispatch rule; startDispatchBeforePickupTime is in minutes, acceptJobTimeout in seconds */
public class ADRule
{
    public int enabled;
    public Rules rules;

    public static class Rules
    {
        public String allocate;
        public double acceptJobTimeout;
        public double startDispatchBeforePickupTime;
    }

    public Date startDispatchDateForPickup(Date pickup)
    {
        // Subtracts the lead in minutes; for example, 15.0 against a 10:00 pickup gives 9:45.
        return new Date(pickup.getTime() - (long) (rules.startDispatchBeforePickupTime * DateUtils.MINUTE_IN_MILLIS));
    }

    public Date stopDispatchDateForPickup(Date pickup)
    {
        // Dispatch stops at the pickup time itself, returned as a new Date rather than the
        // caller's object.
        return new Date(pickup.getTime());
    }
}
