/*
 * String values naming a tracking route kind: hubble or line.
 */
package driver.insoftdev.androidpassenger.model.enums;

public class CSTrackingRoute
{
    public static final String Hubble = "hubble";
    public static final String Line = "line";
}
