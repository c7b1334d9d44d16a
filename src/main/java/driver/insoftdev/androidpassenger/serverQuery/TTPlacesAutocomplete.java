/*
 * Searches TomTom with the typed text and turns each result into a HubblePlace with its free-form
 * address and coordinates, so choosing one needs no follow-up details request. Location bias and
 * country codes come from the same AppSettings values as the Google query, and countryCodes is
 * reused from GQPlacesAutocomplete. A result missing its address or position is dropped on its
 * own, without failing the rest.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import driver.insoftdev.androidpassenger.Config;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.model.mapData.GeoPoint;
import driver.insoftdev.androidpassenger.model.mapData.HubblePlace;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** TomTom search: results become HubblePlace (name + coordinates), which need no details call. */
public class TTPlacesAutocomplete extends ServerQuery
{
    public ArrayList<HubblePlace> places = new ArrayList<>();

    public TTPlacesAutocomplete(Context context) { super(context, 0); }

    public void Start(String query, SQResult callback)
    {
        AppSettings settings = AppSettings.getInstance();
        String encoded = "";
        // The query is part of the path, so it is URL-encoded and + is replaced by %20, because
        // form encoding writes spaces as +. For example, "main st" becomes main%20st. If encoding
        // throws, the path uses an empty query.
        try { encoded = URLEncoder.encode(query, "UTF-8").replace("+", "%20"); } catch (Exception e) { }
        overwriteResource(Config.CSTomTomURL + "search/2/search/" + encoded + ".json");
        addURLParam("key", settings.CSApiKeyTomTom);
        addURLParam("typeahead", "true");
        addURLParam("language", settings.CSLocalizationLanguage);
        Location center = settings.CSAutocompleteCenter;
        // Bias is sent as separate lat, lon and radius values, and only with a centre and a
        // positive radius.
        if (center != null && settings.CSAutocompleteRadius != null && settings.CSAutocompleteRadius > 0) {
            addURLParam("lat", center.getLatitude());
            addURLParam("lon", center.getLongitude());
            addURLParam("radius", settings.CSAutocompleteRadius);
        }
        List<String> countries = GQPlacesAutocomplete.countryCodes();
        // Codes are joined with commas, such as GB,FR, unlike the pipe-joined form used for
        // Google.
        if (countries.size() > 0) addURLParam("countrySet", TextUtils.join(",", countries));

        start(() -> {
            // A fresh list for each response, left empty on error.
            places = new ArrayList<>();
            if (errorString.equals(SQError.NoErr)) {
                JSONArray results = serverResponse.optJSONArray("results");
                for (int i = 0; results != null && i < results.length(); i++) {
                    // Each result is parsed separately, so a missing address, freeformAddress or
                    // position skips only that entry.
                    try {
                        JSONObject result = results.getJSONObject(i);
                        JSONObject position = result.getJSONObject("position");
                        HubblePlace place = new HubblePlace();
                        // address_type is never set here and stays null.
                        place.name = result.getJSONObject("address").getString("freeformAddress");
                        place.coord = new GeoPoint(position.getDouble("lat"), position.getDouble("lon"));
                        places.add(place);
                    } catch (Exception e) { }
                }
            }
            if (callback != null) callback.onComplete();
        });
    }
}
