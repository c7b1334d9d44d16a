/*
 * A plain data record pairing a numeric key with reason text and two flags.
 */
package driver.insoftdev.androidpassenger.model;

public class CancelReason
{
    public Integer key;
    public boolean enabled;
    public String reason;
    public boolean driver_invisible;
}
