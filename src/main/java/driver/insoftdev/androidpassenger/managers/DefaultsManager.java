/*
 * Wraps one private SharedPreferences file as a string store reached through the application's
 * default context, with typed helpers for the company ID, the login credentials and the last
 * chosen car type, the last two stored as Gson JSON. When no context is available, writes are
 * dropped and reads return their fallback. Per-user values are namespaced by the logged-in
 * client's ID.
 */
package driver.insoftdev.androidpassenger.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.model.booking.CarType;
import driver.insoftdev.androidpassenger.model.booking.Client;
import driver.insoftdev.androidpassenger.serverQuery.base.LoginCredentials;

/* Persistent key -> string store of the application */
public class DefaultsManager
{
    private static final String StoreName = "CSDefaults";
    private static final String CompanyIDKey = "CSDefaultCompanyID";
    private static final String CredentialsKey = "CSSavedCredentials";
    private static final String LastCarKey = "CSLastSelectedCar";

    private static SharedPreferences store(Context context)
    {
        // A null context yields no store; every caller checks for this instead of failing.
        return context == null ? null : context.getSharedPreferences(StoreName, Context.MODE_PRIVATE);
    }

    /* A null value removes the key */
    public static void writeStringToFile(String value, String key)
    {
        SharedPreferences store = store(AppSettings.getDefaultContext());
        if (store == null) return;
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read straight after already sees the new value.
        if (value == null) store.edit().remove(key).apply();
        else store.edit().putString(key, value).apply();
    }

    public static String readStringFromFile(String key)
    {
        return readStringFromFile(key, null);
    }

    public static String readStringFromFile(String key, String fallback)
    {
        SharedPreferences store = store(AppSettings.getDefaultContext());
        return store == null ? fallback : store.getString(key, fallback);
    }

    /**
     * Uses the context it is given instead of the default one, as Localization does; a missing key
     * or context gives null.
     */
    static String readStringFromFile(Context context, String key)
    {
        SharedPreferences store = store(context);
        return store == null ? null : store.getString(key, null);
    }

    /* User variants are kept apart for each logged-in client */
    private static String userKey(String key)
    {
        Client client = AccountManager.getInstance().client;
        // Client ID 42 with key X gives user42_X; with no client or no ID the key is user_X,
        // shared by every such case.
        return "user" + (client != null && client.id_client != null ? client.id_client : "") + "_" + key;
    }

    public static void writeUserStringToFile(String value, String key)
    {
        writeStringToFile(value, userKey(key));
    }

    public static String readUserStringFromFile(String key)
    {
        return readStringFromFile(userKey(key));
    }

    public static String getDefaultCompanyID()
    {
        // A missing ID reads as an empty string, never null.
        return readStringFromFile(CompanyIDKey, "");
    }

    public static void setDefaultCompanyID(String companyID)
    {
        writeStringToFile(companyID, CompanyIDKey);
    }

    /* Null forgets the saved credentials */
    public static void saveCredentials(LoginCredentials credentials)
    {
        writeStringToFile(credentials == null ? null : new Gson().toJson(credentials), CredentialsKey);
    }

    public static LoginCredentials getSavedCredentials()
    {
        return fromJson(readStringFromFile(CredentialsKey), LoginCredentials.class);
    }

    public static void setLastSelectedCar(CarType carType)
    {
        writeStringToFile(carType == null ? null : new Gson().toJson(carType), LastCarKey);
    }

    public static CarType getLastSelectedCar()
    {
        return fromJson(readStringFromFile(LastCarKey), CarType.class);
    }

    private static <T> T fromJson(String json, Class<T> type)
    {
        // Nothing stored, or JSON that Gson cannot read as the type, yields null, so callers treat
        // a corrupt entry as absent.
        if (json == null) return null;
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
