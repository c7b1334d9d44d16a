/*
 * Reverse-geocodes a location through Nominatim's reverse endpoint in JSON format, and keeps
 * display_name as the address, in the language from AppSettings.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;
import android.location.Location;

import driver.insoftdev.androidpassenger.Config;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

/** Nominatim reverse geocoding: display_name for a location. */
public class NTReverseGeocoding extends ServerQuery
{
    /** Null when Nominatim found no address. */
    public String address;

    public NTReverseGeocoding(Context context) { super(context, 0); }

    public void geocode(Location location, SQResult callback)
    {
        overwriteResource(Config.CSNominatimURL + "reverse");
        addURLParam("format", "json");
        // Latitude and longitude go as separate lat and lon parameters, unlike Google's single
        // latlng value.
        addURLParam("lat", location.getLatitude());
        addURLParam("lon", location.getLongitude());
        addURLParam("accept-language", AppSettings.getInstance().CSLocalizationLanguage);

        start(() -> {
            // There is no status check: a response without a base error is read directly. A
            // missing display_name leaves address null and, unlike GQGeocoder, sets no error text.
            address = errorString.equals(SQError.NoErr) ? serverResponse.optString("display_name", null) : null;
            if (callback != null) callback.onComplete();
        });
    }
}
