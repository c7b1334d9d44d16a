/*
 * A latitude and longitude pair that OperationalZone uses as polygon vertices.
 */
package driver.insoftdev.androidpassenger.model.mapData;

public class ServerCoord
{
    public double lat;
    public double lng;
}
