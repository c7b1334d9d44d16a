/*
 * A place with a name, an address type and coordinates.
 */
package driver.insoftdev.androidpassenger.model.mapData;

public class HubblePlace
{
    public String name;
    public String address_type;
    public GeoPoint coord;
}
