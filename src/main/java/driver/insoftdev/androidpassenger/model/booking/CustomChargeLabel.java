/*
 * Holds the name of a custom charge label.
 */
package driver.insoftdev.androidpassenger.model.booking;

public class CustomChargeLabel
{
    public String name;
}
