/*
 * Describes a car type with its seat and luggage capacities, and turns its picture path into a
 * full URL.
 */
package driver.insoftdev.androidpassenger.model.booking;

import com.google.gson.annotations.SerializedName;

import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;

public class CarType
{
    public Integer id_type;
    public String car_type;
    public String car_list;
    public Integer seats_number;
    public Integer checkin_luggage;
    public Integer hand_luggage;
    public Integer babyseat_enable;
    @SerializedName("picturePath")
    private String picture;

    public String getPicturePath()
    {
        return documentURL(picture);
    }

    /* A relative server path is resolved against the documents URL */
    static String documentURL(String path)
    {
        // Null, empty and absolute values starting with http pass through unchanged. For example,
        // "cars/a.png" becomes documentsURL() followed by "cars/a.png".
        if (path == null || path.isEmpty() || path.startsWith("http")) return path;
        return AppSettings.documentsURL() + path;
    }
}
