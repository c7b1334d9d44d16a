/*
 * Sends typed text to Google Places autocomplete and turns each prediction into a GooglePlace
 * holding only its description and place_id; GQPlaceDetails fetches the coordinates later. The
 * request is biased toward the configured centre and radius, and limited to the configured
 * countries. countryCodes is also used by TTPlacesAutocomplete. googleStatusOK is the status check
 * that GQGeocoder and GQPlaceDetails also use.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import driver.insoftdev.androidpassenger.Config;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.appSettings.Country;
import driver.insoftdev.androidpassenger.model.mapData.GooglePlace;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Google Places autocomplete: predictions become GooglePlace (address + place_id). */
public class GQPlacesAutocomplete extends ServerQuery
{
    public ArrayList<GooglePlace> places = new ArrayList<>();

    public GQPlacesAutocomplete(Context context) { super(context, 0); }

    public void Start(String query, SQResult callback)
    {
        AppSettings settings = AppSettings.getInstance();
        overwriteResource(Config.CSGoogleURL + "place/autocomplete/json");
        addURLParam("input", query);
        addURLParam("key", settings.CSApiKeyGoogle);
        addURLParam("language", settings.CSLocalizationLanguage);
        Location center = settings.CSAutocompleteCenter;
        // Location bias is sent only when a centre exists and the radius is positive; otherwise
        // Google searches without it.
        if (center != null && settings.CSAutocompleteRadius != null && settings.CSAutocompleteRadius > 0) {
            addURLParam("location", center.getLatitude() + "," + center.getLongitude());
            addURLParam("radius", settings.CSAutocompleteRadius);
        }
        List<String> components = new ArrayList<>();
        // Each code becomes country:XX and the parts are joined by a pipe, so GB and FR give
        // country:GB|country:FR. With no codes, the parameter is left out.
        for (String code : countryCodes()) components.add("country:" + code);
        if (components.size() > 0) addURLParam("components", TextUtils.join("|", components));

        start(() -> {
            // A fresh list for each response, so an earlier query's results never mix in. On
            // failure it stays empty.
            places = new ArrayList<>();
            if (googleStatusOK(this)) {
                JSONArray predictions = serverResponse.optJSONArray("predictions");
                for (int i = 0; predictions != null && i < predictions.length(); i++) {
                    JSONObject prediction = predictions.optJSONObject(i);
                    // Entries that are not objects are skipped instead of failing the whole list.
                    if (prediction == null) continue;
                    GooglePlace place = new GooglePlace();
                    // optString gives an empty string for a missing field, so a place may have
                    // blank text or a blank id.
                    place.address = prediction.optString("description");
                    place.place_id = prediction.optString("place_id");
                    places.add(place);
                }
            }
            if (callback != null) callback.onComplete();
        });
    }

    /** Alpha-2 codes of the configured autocomplete countries. */
    static List<String> countryCodes()
    {
        // A null country list gives no codes, and empty alpha2 values are dropped.
        List<String> codes = new ArrayList<>();
        List<Country> countries = AppSettings.getInstance().CSAutocompleteCountries;
        if (countries != null)
            for (Country country : countries) if (!country.alpha2.equals("")) codes.add(country.alpha2);
        return codes;
    }

    /** Google answers HTTP 200 with a status; anything but OK/ZERO_RESULTS becomes the error. */
    static boolean googleStatusOK(ServerQuery query)
    {
        // An error the base query has already set is kept as it is.
        if (!query.errorString.equals(SQError.NoErr)) return false;
        // A body without a status field counts as OK.
        String status = query.serverResponse.optString("status", "OK");
        // ZERO_RESULTS counts as success, so callers see an empty list with no error.
        if (status.equals("OK") || status.equals("ZERO_RESULTS")) return true;
        // Any other status, such as REQUEST_DENIED, becomes the error text. Google's error_message
        // is preferred, with the status word as the fallback.
        query.errorString = query.serverResponse.optString("error_message", status);
        return false;
    }
}
