/*
 * A Google place: its id, its address text, and coordinates once details are known.
 */
package driver.insoftdev.androidpassenger.model.mapData;

public class GooglePlace
{
    public String place_id;
    public String address;
    public GeoPoint coord;
}
