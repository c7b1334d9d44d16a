/*
 * Reverse-geocodes a location through Google's geocode endpoint and keeps the formatted address of
 * the first result. The URL carries the key and language from AppSettings. On completion, Google's
 * status is checked through GQPlacesAutocomplete.googleStatusOK, then the address is read and the
 * callback is invoked. A reply that holds no address becomes a localized error.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;
import android.location.Location;

import driver.insoftdev.androidpassenger.Config;
import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import org.json.JSONArray;

/** Google reverse geocoding: the first formatted address for a location. */
public class GQGeocoder extends ServerQuery
{
    /** Null when no address was found. */
    public String address;

    public GQGeocoder(Context context) { super(context, 0); }

    public void geocode(Location location, SQResult callback)
    {
        overwriteResource(Config.CSGoogleURL + "geocode/json");
        addURLParam("latlng", location.getLatitude() + "," + location.getLongitude());
        addURLParam("key", AppSettings.getInstance().CSApiKeyGoogle);
        addURLParam("language", AppSettings.getInstance().CSLocalizationLanguage);

        start(() -> {
            // Reset first so a reused query never reports an earlier location's address.
            address = null;
            if (GQPlacesAutocomplete.googleStatusOK(this)) {
                JSONArray results = serverResponse.optJSONArray("results");
                if (results != null && results.optJSONObject(0) != null)
                    address = results.optJSONObject(0).optString("formatted_address", null);
                // ZERO_RESULTS passes the status check, so an empty results array still ends here
                // and gets the localized failure message.
                if (address == null) errorString = addressFailed();
            }
            // The callback runs whether or not an address was found; callers read address and
            // errorString.
            if (callback != null) callback.onComplete();
        });
    }

    /**
     * GQPlaceDetails and HRPlaceDetails also use this as their error text when a response cannot
     * be read.
     */
    static String addressFailed()
    {
        return Localization.capitalizedSentence(R.string.get_address_for_coords_failed);
    }
}
