/*
 * String values for a service's transport type: rental, delivery or hourly.
 */
package driver.insoftdev.androidpassenger.model.enums;

public class CSTransportType
{
    public static final String Rental = "rental";
    public static final String Delivery = "delivery";
    public static final String Hourly = "hourly";
}
