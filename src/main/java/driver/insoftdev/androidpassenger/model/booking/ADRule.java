package driver.insoftdev.androidpassenger.model.booking;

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
        return new Date(pickup.getTime() - (long) (rules.startDispatchBeforePickupTime * 60000));
    }

    public Date stopDispatchDateForPickup(Date pickup)
    {
        return new Date(pickup.getTime());
    }
}
