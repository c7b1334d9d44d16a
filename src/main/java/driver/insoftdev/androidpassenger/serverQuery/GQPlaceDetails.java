/*
 * Fetches Google place details for a prediction from GQPlacesAutocomplete, which carries only an
 * id and text, and builds a GooglePlace with coordinates. It shares that query's status check. A
 * missing result or geometry turns into the same address-failure message that GQGeocoder uses.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;

import driver.insoftdev.androidpassenger.Config;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.model.mapData.GeoPoint;
import driver.insoftdev.androidpassenger.model.mapData.GooglePlace;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import org.json.JSONObject;

/** Google place details: address and coordinates of a chosen prediction. */
public class GQPlaceDetails extends ServerQuery
{
    /** Null when the details could not be read. */
    public GooglePlace resultedPlace;

    public GQPlaceDetails(Context context) { super(context, 0); }

    public void StartRequest(GooglePlace place, SQResult callback)
    {
        overwriteResource(Config.CSGoogleURL + "place/details/json");
        addURLParam("place_id", place.place_id);
        addURLParam("key", AppSettings.getInstance().CSApiKeyGoogle);
        addURLParam("language", AppSettings.getInstance().CSLocalizationLanguage);

        start(() -> {
            // Cleared first so a failed repeat request never leaves an earlier place behind.
            resultedPlace = null;
            if (GQPlacesAutocomplete.googleStatusOK(this)) {
                try {
                    // The get* calls throw on a missing key, so any absent result, geometry or
                    // coordinate lands in the catch.
                    JSONObject result = serverResponse.getJSONObject("result");
                    JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
                    GooglePlace details = new GooglePlace();
                    details.place_id = place.place_id;
                    // Keeps the prediction's own text when Google sends no formatted address.
                    details.address = result.optString("formatted_address", place.address);
                    details.coord = new GeoPoint(location.getDouble("lat"), location.getDouble("lng"));
                    // Assigned only after every field has been read, so a half-built place is
                    // never exposed.
                    resultedPlace = details;
                } catch (Exception e) {
                    // Also reached on ZERO_RESULTS, which passes the status check but carries no
                    // result.
                    errorString = GQGeocoder.addressFailed();
                }
            }
            if (callback != null) callback.onComplete();
        });
    }
}
