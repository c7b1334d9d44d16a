package driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;

import org.json.JSONObject;

public class CustomGson
{
    private static Gson gson;

    /** Shared Gson for server records; booleans also accept the server's 0/1 flags. */
    public static synchronized Gson get()
    {
        if (gson == null) {
            JsonDeserializer<Boolean> flag = (json, type, context) -> {
                JsonPrimitive p = json.getAsJsonPrimitive();
                if (p.isBoolean()) return p.getAsBoolean();
                if (p.isNumber()) return p.getAsInt() != 0;
                return p.getAsString().equals("1") || Boolean.parseBoolean(p.getAsString());
            };
            gson = new GsonBuilder().registerTypeAdapter(Boolean.class, flag).registerTypeAdapter(boolean.class, flag).create();
        }
        return gson;
    }

    /** The string at key, or fallback when the object or key is missing or JSON null. */
    public static String optString(JSONObject object, String key, String fallback)
    {
        if (object == null || object.isNull(key)) return fallback;
        return object.optString(key, fallback);
    }

    /** The string at key, or null when missing. */
    public static String optString(JSONObject object, String key)
    {
        return optString(object, key, null);
    }
}
