/*
 * Sends typed text to HERE's suggest endpoint, using the app id, code and language from
 * AppSettings. Each suggestion becomes a HerePlace with a label and a locationId. Suggestions
 * carry no coordinates; HRPlaceDetails fetches those by locationId. No country filter is sent, and
 * errors are detected only through the base query's error string.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;
import android.location.Location;

import driver.insoftdev.androidpassenger.Config;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.model.mapData.HerePlace;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** HERE autocomplete (suggest.json): suggestions become HerePlace (label + locationId). */
public class HRPlacesAutocomplete extends ServerQuery
{
    public ArrayList<HerePlace> places = new ArrayList<>();

    public HRPlacesAutocomplete(Context context) { super(context, 0); }

    public void Start(String query, SQResult callback)
    {
        AppSettings settings = AppSettings.getInstance();
        overwriteResource(Config.CSHereURL + "suggest.json");
        addURLParam("app_id", settings.CSAppIDHere);
        addURLParam("app_code", settings.CSAppCodeHere);
        addURLParam("query", query);
        addURLParam("language", settings.CSLocalizationLanguage);
        Location center = settings.CSAutocompleteCenter;
        // Proximity goes as one lat,lng,radius value, so a centre of 51.5, -0.1 with radius 5000
        // gives prox=51.5,-0.1,5000. Without a centre or a positive radius it is left out.
        if (center != null && settings.CSAutocompleteRadius != null && settings.CSAutocompleteRadius > 0)
            addURLParam("prox", center.getLatitude() + "," + center.getLongitude() + "," + settings.CSAutocompleteRadius);

        start(() -> {
            // A new list for each response, so old suggestions never linger. On error it stays
            // empty.
            places = new ArrayList<>();
            if (errorString.equals(SQError.NoErr)) {
                JSONArray suggestions = serverResponse.optJSONArray("suggestions");
                for (int i = 0; suggestions != null && i < suggestions.length(); i++) {
                    JSONObject suggestion = suggestions.optJSONObject(i);
                    // Entries that are not objects are skipped.
                    if (suggestion == null) continue;
                    HerePlace place = new HerePlace();
                    // Missing fields become empty strings, so a suggestion may carry a blank
                    // locationId that HRPlaceDetails would then send.
                    place.label = suggestion.optString("label");
                    place.locationId = suggestion.optString("locationId");
                    places.add(place);
                }
            }
            if (callback != null) callback.onComplete();
        });
    }
}
