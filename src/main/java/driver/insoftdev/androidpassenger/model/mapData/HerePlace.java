/*
 * A HERE place: location id, label, and coordinates once details arrive.
 */
package driver.insoftdev.androidpassenger.model.mapData;

public class HerePlace
{
    public String locationId;
    public String label;
    public GeoPoint coord;
}
