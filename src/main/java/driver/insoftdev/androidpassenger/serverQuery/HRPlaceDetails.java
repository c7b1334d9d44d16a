/*
 * Looks up a HERE suggestion by its locationId through the geocode endpoint, and builds a
 * HerePlace with coordinates and a label. Unlike the Google queries, it relies only on the base
 * error string, not on a status field in the body. It reads the first result of the first view. A
 * missing level anywhere on that path becomes the shared address-failure message from GQGeocoder.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;

import driver.insoftdev.androidpassenger.Config;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.model.mapData.GeoPoint;
import driver.insoftdev.androidpassenger.model.mapData.HerePlace;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import org.json.JSONObject;

/** HERE geocode by locationid: coordinates and label of a chosen suggestion. */
public class HRPlaceDetails extends ServerQuery
{
    /** Null when the details could not be read. */
    public HerePlace place;

    public HRPlaceDetails(Context context) { super(context, 0); }

    public void getDetails(HerePlace suggestion, SQResult callback)
    {
        overwriteResource(Config.CSHereURL + "geocode.json");
        addURLParam("app_id", AppSettings.getInstance().CSAppIDHere);
        addURLParam("app_code", AppSettings.getInstance().CSAppCodeHere);
        addURLParam("locationid", suggestion.locationId);

        start(() -> {
            // Reset so a failed retry never exposes an earlier place.
            place = null;
            if (errorString.equals(SQError.NoErr)) {
                try {
                    // Walks Response, View[0], Result[0], Location. Each get* throws when a level
                    // is absent, so an empty View array also lands in the catch.
                    JSONObject location = serverResponse.getJSONObject("Response").getJSONArray("View").getJSONObject(0)
                            .getJSONArray("Result").getJSONObject(0).getJSONObject("Location");
                    JSONObject position = location.getJSONObject("DisplayPosition");
                    JSONObject address = location.optJSONObject("Address");
                    HerePlace details = new HerePlace();
                    details.locationId = suggestion.locationId;
                    // Falls back to the suggestion's own label when there is no Address object or
                    // no Label inside it.
                    details.label = address != null ? address.optString("Label", suggestion.label) : suggestion.label;
                    details.coord = new GeoPoint(position.getDouble("Latitude"), position.getDouble("Longitude"));
                    // Set only after the coordinates have been read, so a partial place is never
                    // exposed.
                    place = details;
                } catch (Exception e) {
                    // Also reached when the body parses but lacks the expected structure.
                    errorString = GQGeocoder.addressFailed();
                }
            }
            if (callback != null) callback.onComplete();
        });
    }
}
