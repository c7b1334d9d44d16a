/*
 * Routes address searches to one of several place-search engines or to the app's own
 * custom-address endpoint, converts each reply into HubblePlace lists, reverse-geocodes locations
 * through a chain of fallbacks, and keeps a file-backed list of recent autocomplete picks. Every
 * search method increments the shared static requestNumber and stamps its request with it, and its
 * completion compares that stamp with the counter, so a slower reply to an older keystroke is
 * dropped rather than overwriting newer results. Favorite custom places are held per address type
 * in a static map for the life of the process. Geocoding tries the device geocoder first, then an
 * NTReverseGeocoding request, then GQGeocoder, stopping at the first that yields an address.
 */
package driver.insoftdev.androidpassenger.managers.autocomplete;

import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.interfaces.AddressCallback;
import driver.insoftdev.androidpassenger.interfaces.PlacesCallback;
import driver.insoftdev.androidpassenger.managers.DefaultsManager;
import driver.insoftdev.androidpassenger.managers.GeocoderRequest;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.appSettings.Country;
import driver.insoftdev.androidpassenger.model.mapData.GeoPoint;
import driver.insoftdev.androidpassenger.model.mapData.GooglePlace;
import driver.insoftdev.androidpassenger.model.mapData.HerePlace;
import driver.insoftdev.androidpassenger.model.mapData.HubblePlace;
import driver.insoftdev.androidpassenger.serverQuery.GQGeocoder;
import driver.insoftdev.androidpassenger.serverQuery.GQPlaceDetails;
import driver.insoftdev.androidpassenger.serverQuery.GQPlacesAutocomplete;
import driver.insoftdev.androidpassenger.serverQuery.HRPlaceDetails;
import driver.insoftdev.androidpassenger.serverQuery.HRPlacesAutocomplete;
import driver.insoftdev.androidpassenger.serverQuery.NTReverseGeocoding;
import driver.insoftdev.androidpassenger.serverQuery.TTPlacesAutocomplete;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class POIManager {

    /**
     * Keyed by the already-mapped address type, so "custom" and "local" share one entry. Entries
     * are only added, never removed or refreshed here. A null type is a valid key because HashMap
     * accepts null. A stored list may be empty.
     */
    static private Map<String, ArrayList<HubblePlace>> autocompleteHints = new HashMap<String, ArrayList<HubblePlace>>();
    // Incremented per search; only the response of the latest request reaches its callback.
    static private int requestNumber;

    /**
     * Returns favorite custom addresses of one type, first from the cache and otherwise from the
     * server, asking for page 1 with a limit of 10. A fetched list is cached so later calls skip
     * the network.
     */
    public static void getCustomPlacesHints(String CSAddressType, final PlacesCallback placesCallback) {
        // Maps the caller's alias to the value the server expects. For example, "customAirport"
        // becomes "airport", and that value is used both as the cache key and as the address_type
        // filter. Any other value passes through unchanged.
        if (CSAddressType != null) {
            if (CSAddressType.equals("all"))
                CSAddressType = "";
            else if (CSAddressType.equals("custom"))
                CSAddressType = "local";
            else if (CSAddressType.equals("customAirport"))
                CSAddressType = "airport";
        }
        // On a cache hit the callback runs synchronously, before this method returns, and no
        // request is made.
        final ArrayList<HubblePlace> cachedPlaces = autocompleteHints.get(CSAddressType);
        if (cachedPlaces != null) {
            if (placesCallback != null)
                placesCallback.onComplete(cachedPlaces, SQError.NoErr);
            return;
        }

        final ServerQuery serverquery = new ServerQuery(AppSettings.getDefaultContext(), 0);
        serverquery.setPath("custom_address");
        serverquery.addQuery("address_type", CSAddressType, "=");
        serverquery.addQuery("favorite", 1, "=");
        serverquery.addURLParam("limit", 10);
        serverquery.addURLParam("page", 1);
        // CSAddressType is reassigned above, so the lambda needs this effectively final copy to
        // use it as the cache key.
        final String finalCSAddressType = CSAddressType;
        serverquery.setResultCallback(() -> {
            ArrayList<HubblePlace> places = new ArrayList<HubblePlace>();
            if (serverquery.errorString.equals(SQError.NoErr)) {
                // Accepts "records" only when it is exactly a JSONArray. A missing key or any
                // other type sets the parse-failure message instead.
                if (serverquery.serverResponse.opt("records") != null && serverquery.serverResponse.opt("records").getClass().equals(JSONArray.class)) {
                    JSONArray array = serverquery.serverResponse.optJSONArray("records");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        try {
                            HubblePlace place = new HubblePlace();
                            place.name = object.getString("name");
                            place.address_type = object.getString("address_type");
                            place.coord = new GeoPoint(object.getDouble("lat"), object.getDouble("lng"));
                            places.add(place);
                        } catch (Exception e) {
                            serverquery.errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                        }
                    }
                } else {
                    serverquery.errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);

                }
                // Runs whenever the query itself succeeded, even if some records failed to parse.
                // The list as parsed so far is cached, and later calls return it from the cache.
                autocompleteHints.put(finalCSAddressType,places);

            }
            // The callback always receives SQError.NoErr. A failed query shows up only as an empty
            // list, and a bad record only as a shorter list.
            if (placesCallback != null)
                placesCallback.onComplete(places, SQError.NoErr);
        });
        serverquery.start();
    }

    /**
     * Picks the engine by name. Null, "googleTest" and "google" go to Google, and "openstreet" and
     * "getAddress" go to the OpenStreetMap search. Any other value is passed to getHublePlaces as
     * the address type, so "customAirport" there becomes the "airport" filter.
     */
    public static void getPlaces(String searchKey, String selectedEngine, PlacesCallback placesCallback) {
        if (selectedEngine == null || selectedEngine.equals("googleTest") || selectedEngine.equals("google"))
            getGooglePlaces(searchKey, placesCallback);
        else if (selectedEngine.equals("tomTom"))
            getTomTomPlaces(searchKey, placesCallback);
        else if (selectedEngine.equals("here"))
            getHerePlaces(searchKey, placesCallback);
        else if (selectedEngine.equals("openstreet") || selectedEngine.equals("getAddress"))
            getOpenStreetPlaces(searchKey, placesCallback);
        else
            getHublePlaces(searchKey, selectedEngine, placesCallback);

    }

    /**
     * Queries the public Nominatim search URL and reads the raw response body as a JSON array of
     * matches, each carrying display_name, lat and lon.
     */
    public static void getOpenStreetPlaces(String searchKey, final PlacesCallback placesCallback) {
        // Increments the counter before stamping the query, so this request becomes the newest
        // one.
        requestNumber++;
        final ServerQuery serverQuery=new ServerQuery(AppSettings.getDefaultContext(), 0);
        serverQuery.requestNumber = requestNumber;
        serverQuery.overwriteResource("https://nominatim.openstreetmap.org/search");
        serverQuery.addURLParam("format", "json");
        serverQuery.addURLParam("polygon_geojson", "1");
        serverQuery.addURLParam("addressdetails", "1");
        serverQuery.setForcedCache(true);
        // Limits results to the configured autocomplete countries. Countries with an empty alpha2
        // are skipped, so a list of "gb", "" and "fr" sends "gb,fr". If no code remains, the
        // parameter is left out.
        if (AppSettings.getInstance().CSAutocompleteCountries.size() > 0) {
            List<String> array = new ArrayList<>();
            for (Country country : AppSettings.getInstance().CSAutocompleteCountries)
                if (!country.alpha2.equals(""))
                    array.add(country.alpha2);
            if (array.size() > 0) {
                String countryCodes = TextUtils.join(",", array);
                serverQuery.addURLParam("countrycodes", countryCodes);
            }
        }
        serverQuery.addURLParam("q", searchKey);

        serverQuery.start(() -> {
            // Resets the error before parsing, so only the parse of serverResponseString decides
            // what is reported. An empty or unreadable body gives the parse-failure message.
            serverQuery.errorString = SQError.NoErr;

            ArrayList<HubblePlace> places = new ArrayList<HubblePlace>();
            JSONArray response = null;
            try {
                // Nominatim returns a top-level array, so the raw string is parsed here instead of
                // the serverResponse object used by the custom-address queries.
                response = new JSONArray(serverQuery.serverResponseString);
            } catch (Exception e) {
                serverQuery.errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
            }
            if (response != null)
                for (int i = 0; i < response.length(); i++) {
                    JSONObject object = response.optJSONObject(i);
                    try {
                        HubblePlace place = new HubblePlace();
                        place.name = object.getString("display_name");
                        place.coord = new GeoPoint(object.getDouble("lat"), object.getDouble("lon"));
                        places.add(place);
                    } catch (Exception e) {
                        // A bad entry is skipped and its error is kept, but the places parsed from
                        // the other entries are still delivered alongside that error.
                        serverQuery.errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                    }
                }
            // Prefixes any error with the generic "get places failed" sentence on its own line, so
            // the caller can show one message.
            if (!serverQuery.errorString.equals(SQError.NoErr))
                serverQuery.errorString = Localization.capitalizedSentence(R.string.get_paces_failed) + '\n' + serverQuery.errorString;
            // Delivers only if no newer search has started since this one was stamped.
            if (placesCallback != null && serverQuery.requestNumber == POIManager.requestNumber)
                placesCallback.onComplete(places, serverQuery.errorString);
        });
    }

    /**
     * Unlike the Nominatim and custom searches, the callback is invoked without a null check, so a
     * callback must be supplied.
     */
    public static void getGooglePlaces(String searchKey, final PlacesCallback placesCallback) {
        requestNumber++;
        final GQPlacesAutocomplete request = new GQPlacesAutocomplete(AppSettings.getDefaultContext());
        request.requestNumber = requestNumber;
        request.setForcedCache(true);
        // The request fills its own places and errorString; this only forwards them when the stamp
        // is still the newest.
        request.Start(searchKey, () -> {
            if (request.requestNumber==POIManager.requestNumber)
                placesCallback.onComplete(request.places, request.errorString);
        });
    }

    public static void getTomTomPlaces(String searchKey, final PlacesCallback placesCallback) {
        requestNumber++;
        final TTPlacesAutocomplete request = new TTPlacesAutocomplete(AppSettings.getDefaultContext());
        request.requestNumber = requestNumber;
        request.setForcedCache(true);
        // Same stale-reply check as the other engines, so only the most recent search's places are
        // delivered.
        request.Start(searchKey, new SQResult() {
            @Override
            public void onComplete() {
                if (request.requestNumber==POIManager.requestNumber)
                    placesCallback.onComplete(request.places, request.errorString);
            }
        });
    }

    public static void getHerePlaces(String searchKey, final PlacesCallback placesCallback){
        requestNumber++;
        HRPlacesAutocomplete request = new HRPlacesAutocomplete(AppSettings.getDefaultContext());
        request.requestNumber = requestNumber;
        request.setForcedCache(true);
        // Same latest-request check as the Google and TomTom searches.
        request.Start(searchKey, () -> {
            if (request.requestNumber==POIManager.requestNumber)
                placesCallback.onComplete(request.places, request.errorString);
        });
    }



    /**
     * Passes a null type, so the posted body carries only the keyword and no "type" field.
     */
    public static void getHublePlaces(final String searchKey, final PlacesCallback placesCallback) {
        getHublePlaces(searchKey,null, placesCallback);
    }

    /**
     * Searches the app's custom addresses by keyword, optionally filtered by a mapped address
     * type, and takes part in the same latest-request check as the engine searches.
     */
    public static void getHublePlaces(final String searchKey, String CSAddressType, final PlacesCallback placesCallback) {
        requestNumber++;
        final ServerQuery serverquery = new ServerQuery(AppSettings.getDefaultContext(), 1);
        serverquery.requestNumber = requestNumber;
        serverquery.setPath("custom_address/search");
        JSONObject postJSON = new JSONObject();
        // JSON building errors are swallowed, and the body is posted with whatever fields were set
        // before the failure.
        try {
            postJSON.put("keyword", searchKey);
            if (CSAddressType!=null) {
                // Same alias mapping as getCustomPlacesHints. "all" becomes an empty type, which
                // is still sent as a "type" field.
                if (CSAddressType.equals("all"))
                    CSAddressType = "";
                else if (CSAddressType.equals("custom"))
                    CSAddressType = "local";
                else if (CSAddressType.equals("customAirport"))
                    CSAddressType = "airport";
                postJSON.put("type", CSAddressType);
            }
        } catch (Exception e) {
        }
        serverquery.setPostJson(postJSON);
        serverquery.setResultCallback(new SQResult() {
            @Override
            public void onComplete() {
                ArrayList<HubblePlace> places = new ArrayList<HubblePlace>();
                if (serverquery.errorString.equals(SQError.NoErr)) {
                    // Same record parsing as the favorites query. A malformed record is skipped
                    // and flags an error, while the others are still returned.
                    if (serverquery.serverResponse.opt("records") != null && serverquery.serverResponse.opt("records").getClass().equals(JSONArray.class)) {
                        JSONArray array = serverquery.serverResponse.optJSONArray("records");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            try {
                                HubblePlace place = new HubblePlace();
                                place.name = object.getString("name");
                                place.address_type = object.getString("address_type");
                                place.coord = new GeoPoint(object.getDouble("lat"), object.getDouble("lng"));
                                places.add(place);
                            } catch (Exception e) {
                                serverquery.errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                            }
                        }
                    } else {
                        serverquery.errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);

                    }
                }
                // Any error, from the transport or from parsing, is prefixed with the generic
                // failure sentence before it is delivered.
                if (!serverquery.errorString.equals(SQError.NoErr))
                    serverquery.errorString = Localization.capitalizedSentence(R.string.get_paces_failed) + '\n' + serverquery.errorString;
                // Drops the reply if a newer search of any engine has started, since all engines
                // share one counter.
                if (placesCallback!=null && serverquery.requestNumber == POIManager.requestNumber)
                    placesCallback.onComplete(places, serverquery.errorString);

            }
        });
        serverquery.start();
    }

    /**
     * Detail lookups carry no request number, so every result is delivered, even after a newer
     * search.
     */
    public static void getGooglePlaceDetails(GooglePlace place, GooglePlaceCallback googlePlaceCallback) {
        final GQPlaceDetails request = new GQPlaceDetails(AppSettings.getDefaultContext());
        request.setForcedCache(true);
        request.StartRequest(place, () -> googlePlaceCallback.onComplete(request.resultedPlace, request.errorString));
    }

    /**
     * Forwards the filled HerePlace and error from the request to the caller, just as the Google
     * details lookup does.
     */
    public static void getHerePlaceDetails(HerePlace place, HerePlaceCallback herePlaceCallback) {
        final HRPlaceDetails request = new HRPlaceDetails(AppSettings.getDefaultContext());
        request.setForcedCache(true);
        request.getDetails(place, () -> herePlaceCallback.onComplete(request.place, request.errorString));
    }

    /**
     * Reverse-geocodes a location by trying each source in turn and reporting the first address
     * found. A null location fails at once with the generic unexpected-error message, and nothing
     * is requested.
     */
    public static void geocode(Location location, AddressCallback completionBlock) {
        if (location == null) {
            if (completionBlock != null)
                completionBlock.onComplete(null, Localization.capitalizedSentence(R.string.unexpected_error));
            return;
        }
        else {
            // Logs a timestamp for each attempt, which helps spot how often geocoding is
            // triggered.
            Log.i("geocoding","geocoding " + Utilities.getServerStringFromDate(new Date()));
            GeocoderRequest geocoder = new GeocoderRequest();
            geocoder.fetchAddress(location, addressFromGeocoder -> {
                // A null result from the device geocoder moves on to the NTReverseGeocoding
                // request.
                if (addressFromGeocoder == null) {
                    NTReverseGeocoding request = new NTReverseGeocoding(AppSettings.getDefaultContext());
                    request.setForcedCache(true);
                    request.geocode(location, () -> {
                        // That result is accepted only with no error and a non-null address.
                        // Otherwise the Google geocoder is the last resort, and its address and
                        // error are passed on as they are, even if the address is null.
                        if (request.errorString.equals(SQError.NoErr) && request.address != null) {
                            if (completionBlock != null)
                                completionBlock.onComplete(request.address, request.errorString);
                        } else {
                            final GQGeocoder googleGeocoder = new GQGeocoder(AppSettings.getDefaultContext());
                            googleGeocoder.setForcedCache(true);
                            googleGeocoder.geocode(location, () -> {
                                if (completionBlock != null)
                                    completionBlock.onComplete(googleGeocoder.address, googleGeocoder.errorString);
                            });
                        }
                    });
                }
                else {
                    // The device geocoder's address is reported with NoErr, and neither network
                    // fallback runs.
                    if (completionBlock != null) {
                        completionBlock.onComplete(addressFromGeocoder, SQError.NoErr);
                    }
                }
            });
        }
    }


    //////////////////////////////////////
    // recent autocomplete searches
    //////////////////////////////////////

    public static void addRecentAutocompleteSearch(AutocompleteHistory place) {
        // Loads the stored history, which is oldest first, appends the new pick unless it is
        // already present, trims the list, and writes it back as JSON.
        ArrayList<AutocompleteHistory> recentAutocompleteSearches = readRecentAutocompleteSearches();

        // An entry counts as a duplicate only when both source and name match exactly, with case
        // taken into account. A duplicate is not moved to the newest position.
        boolean isExist = false;
        for (AutocompleteHistory recentAutocompleteSearch : recentAutocompleteSearches) {
            if (recentAutocompleteSearch.autocomplete_source.equals(place.autocomplete_source)) {
                if (recentAutocompleteSearch.name.equals(place.name)) {
                    isExist = true;
                    break;
                }
            }
        }

        if (!isExist) {
            recentAutocompleteSearches.add(place);
        }
        // Removes one entry from the front, the oldest, when the list grows past 20. Each call
        // adds at most one entry, so a list of 20 plus one new pick drops back to 20.
        if (recentAutocompleteSearches.size() > 20) {
            recentAutocompleteSearches.remove(0);
        }
        // Rewrites the whole list under the same file key that readRecentAutocompleteSearches
        // reads.
        DefaultsManager.writeUserStringToFile(Utilities.objectToJsonString(recentAutocompleteSearches), "CSAutocompleteRecents2");
    }

    /**
     * Returns up to four recent picks for a provider, newest first.
     */
    public static ArrayList<AutocompleteHistory> getRecentAutocompleteSearches(String provider) {
        ArrayList<AutocompleteHistory> places = readRecentAutocompleteSearches();
        // New picks are appended at the end, so reversing puts the newest first before the list is
        // filtered.
        Collections.reverse(places);

        ArrayList<AutocompleteHistory> result = new ArrayList<>();

        // Walks the stored list from its newest entry and stops once four matching entries are
        // collected, so at most four are returned, newest first. Provider matching ignores case,
        // and a null provider matches every entry.
        for (AutocompleteHistory place : places) {
            if (provider == null || place.autocomplete_source.toLowerCase().equals(provider.toLowerCase())) {
                result.add(place);
            }
            if (result.size() > 3) {
                break;
            }
        }
        return result;
    }

    private static ArrayList<AutocompleteHistory> readRecentAutocompleteSearches() {
        // A null string means nothing has been stored yet, and an empty list is returned.
        String jsonData = DefaultsManager.readUserStringFromFile("CSAutocompleteRecents2");
        ArrayList<AutocompleteHistory> places = new ArrayList<>();
        if (jsonData != null) {
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds
            // AutocompleteHistory objects instead of plain maps.
            places = new Gson().fromJson(jsonData, new TypeToken<ArrayList<AutocompleteHistory>>() {
            }.getType());
        }
        return places;
    }

    /**
     * Receives the result of getGooglePlaceDetails: the filled place and the request's error
     * string.
     */
    public interface GooglePlaceCallback {
        public void onComplete(GooglePlace resultedPlace, String errorString);
    }

    /**
     * Receives the result of getHerePlaceDetails, in the same shape as GooglePlaceCallback.
     */
    public interface HerePlaceCallback {
        public void onComplete(HerePlace resultedPlace, String errorString);
    }


}
