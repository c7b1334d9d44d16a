/*
 * String values for the rental unit: day or hour.
 */
package driver.insoftdev.androidpassenger.model.enums;

public class CSCarRentalUnit
{
    public static final String Day = "day";
    public static final String Hour = "hour";
}
