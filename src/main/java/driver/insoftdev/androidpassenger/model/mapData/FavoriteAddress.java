/*
 * A saved address with its alias and coordinates.
 */
package driver.insoftdev.androidpassenger.model.mapData;

public class FavoriteAddress
{
    public String alias;
    public String address;
    public double lat;
    public double lng;
}
