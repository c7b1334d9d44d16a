/*
 * A latitude and longitude pair that the place queries fill from provider responses.
 */
package driver.insoftdev.androidpassenger.model.mapData;

public class GeoPoint
{
    public double latitude;
    public double longitude;

    public GeoPoint(double latitude, double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
