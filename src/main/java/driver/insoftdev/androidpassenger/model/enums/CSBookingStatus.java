/*
 * String values for a booking's status field, such as unallocated, allocated, confirmed, done and
 * cancelled.
 */
package driver.insoftdev.androidpassenger.model.enums;

public class CSBookingStatus
{
    public static final String Unallocated = "unallocated";
    public static final String Allocated = "allocated";
    public static final String Confirmed = "confirmed";
    public static final String DOW = "dow";
    public static final String DAP = "dap";
    public static final String POB = "pob";
    public static final String Done = "done";
    public static final String Cancelled = "cancelled";
}
