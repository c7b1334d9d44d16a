/*
 * A route stop with address, coordinates and passenger count, typed by one of the pickup, via or
 * dropoff constants.
 */
package driver.insoftdev.androidpassenger.model.booking;

public class RouteCheckpoint
{
    public static final String TypePickup = "pickup";
    public static final String TypeVia = "via";
    public static final String TypeDropoff = "dropoff";

    public String type;
    public String address;
    public double lat;
    public double lng;
    public Integer passengers;
}
