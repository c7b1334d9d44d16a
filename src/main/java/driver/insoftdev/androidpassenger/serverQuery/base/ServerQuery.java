/*
 * Builds and sends one HTTP request, either to the app's API path or to a full URL, and turns the
 * answer into result fields for the caller's callback. Callers set the path, filters, URL params
 * and JSON body, then call start. start builds the URL and may answer from the static in-memory
 * cache; otherwise it runs the request on a daemon thread. deliver is the single exit: on the main
 * thread it parses the body, sets errorString and error, and runs the callback. records reads the
 * parsed answer afterwards.
 */
package driver.insoftdev.androidpassenger.serverQuery.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One HTTP request. Method codes: 0 GET, 1 POST, 2 PUT, 3 DELETE. The request runs on a background
 * thread; the result fields are filled and the callback runs on the main thread.
 */
public class ServerQuery
{
    /**
     * Indexed by the method code, so a code outside 0 to 3 throws inside the request thread and
     * reaches deliver as a failure.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};
    /** Forced-cache answers: key = method, URL, company ID and body; value = {body, expiry millis}. */
    private static final Map<String, Object[]> cache = Collections.synchronizedMap(new HashMap<>());

    protected Context context;
    private final int method;
    private String path;
    private String resource;
    private final Map<String, String> urlParams = new LinkedHashMap<>();
    private final JSONArray queries = new JSONArray();
    private JSONObject postJson;
    private boolean forcedCache;
    private Date cacheExpiry;
    private SQResult resultCallback;

    public int requestNumber;
    /** SQError.NoErr on success, else a message. */
    public String errorString = SQError.NoErr;
    /** Null on success. */
    public SQError error;
    public JSONObject serverResponse = new JSONObject();
    public String serverResponseString;

    public ServerQuery(int method) { this.method = method; }

    public ServerQuery(Context context, int method) { this(method); this.context = context; }

    /** The answer's "records" array as objects of the given type; empty when missing. A record that doesn't parse is left out. */
    public <T> ArrayList<T> records(Class<T> type)
    {
        ArrayList<T> list = new ArrayList<>();
        JSONArray array = serverResponse.optJSONArray("records");
        // optJSONArray gives null for a missing or non-array entry, and the loop condition turns
        // that into an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            try { list.add(CustomGson.get().fromJson(array.getJSONObject(i).toString(), type)); } catch (Exception e) { }
        }
        return list;
    }

    /** Path relative to AppSettings.apiURL(). */
    public void setPath(String path) { this.path = path; }

    /** Full URL, used instead of the API URL and path. */
    public void overwriteResource(String url) { this.resource = url; }

    /** Server-side filter, sent as the URL param "query": a JSON array of {field, op, value}. */
    public void addQuery(String field, Object value, String op)
    {
        try {
            // A null value is sent as JSON null so the filter still has its value key.
            queries.put(new JSONObject().put("field", field).put("op", op).put("value", value == null ? JSONObject.NULL : value));
        } catch (Exception e) { }
    }

    /** A null value is left out. */
    public void addURLParam(String key, Object value)
    {
        if (value != null) urlParams.put(key, String.valueOf(value));
    }

    public void setPostJson(JSONObject json) { this.postJson = json; }

    public void setForcedCache(boolean forcedCache) { setForcedCache(forcedCache, null); }

    /** Answers repeats of the same request from memory, until expiry (null = for the process). */
    public void setForcedCache(boolean forcedCache, Date expiry)
    {
        this.forcedCache = forcedCache;
        this.cacheExpiry = expiry;
    }

    public void setResultCallback(SQResult callback) { this.resultCallback = callback; }

    public void start(SQResult callback)
    {
        this.resultCallback = callback;
        start();
    }

    public void start()
    {
        final String url;
        // The body, company ID and token are read before the thread starts, so later changes to
        // them don't reach this request.
        final String body = postJson == null ? null : postJson.toString();
        final String companyID = AppSettings.getCSCompanyID();
        // A token is attached only when a path is set; a request with only overwriteResource goes
        // out without Authorization.
        final String token = path == null ? null : AccountManager.getInstance().token;
        try {
            url = buildURL();
        } catch (Exception e) {
            // A URL that can't be built is still reported through deliver, with code 0, so the
            // callback runs on the main thread.
            deliver(0, null, e);
            return;
        }
        // Method code, final URL, company ID and body all go into the key, so another filter,
        // company or payload is a separate entry; e.g. method 0, URL U, company 7 and no body give
        // "0 U|7|null".
        final String key = method + " " + url + "|" + companyID + "|" + body;
        if (forcedCache) {
            Object[] hit = cache.get(key);
            // An entry counts only while its expiry lies in the future; an expired entry stays in
            // the map and falls through to a fresh request, whose success overwrites it.
            if (hit != null && (Long) hit[1] > System.currentTimeMillis()) {
                deliver(HttpURLConnection.HTTP_OK, (String) hit[0], null);
                return;
            }
        }
        Thread thread = new Thread(() -> {
            int code = 0;
            String response = null;
            Exception failure = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(METHODS[method]);
                // Waits up to 15 s to connect and 30 s per read; a timeout lands in the catch as a
                // failure.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                connection.setRequestProperty("Accept", "application/json");
                // The company header goes only with API-path requests that have a company ID.
                if (path != null && companyID != null) connection.setRequestProperty("X-Company-ID", companyID);
                if (token != null) connection.setRequestProperty("Authorization", "Bearer " + token);
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
                }
                code = connection.getResponseCode();
                // Codes 400 and up carry their body on the error stream, which can be null; that
                // leaves an empty response string.
                InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                    in.close();
                }
                response = bytes.toString("UTF-8");
                connection.disconnect();
                // Only 2xx answers are cached. No expiry is stored as Long.MAX_VALUE, so such an
                // entry lasts as long as the static map.
                if (forcedCache && code / 100 == 2)
                    cache.put(key, new Object[]{response, cacheExpiry == null ? Long.MAX_VALUE : cacheExpiry.getTime()});
            } catch (Exception e) {
                failure = e;
            }
            deliver(code, response, failure);
        });
        thread.setDaemon(true);
        thread.start();
    }

    private String buildURL() throws Exception
    {
        String url = resource != null ? resource : AppSettings.apiURL() + path;
        // Filters go out as one JSON-array param named query, put into urlParams so it is encoded
        // with the rest.
        if (queries.length() > 0) urlParams.put("query", queries.toString());
        StringBuilder builder = new StringBuilder(url);
        // A URL that already has a query string gets its params joined with &; e.g. a URL ending
        // "/x?a=1" plus param b=2 ends "/x?a=1&b=2", while without a ? the first param opens with
        // ?.
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> param : urlParams.entrySet()) {
            // Keys and values are form-encoded as UTF-8, so a space becomes + and & becomes %26.
            builder.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            separator = '&';
        }
        return builder.toString();
    }

    /** Fills the result fields and calls back, on the main thread. */
    private void deliver(int code, String response, Exception failure)
    {
        new Handler(Looper.getMainLooper()).post(() -> {
            serverResponseString = response;
            JSONObject json = null;
            // A body that doesn't parse as a JSON object leaves json null, and the parse error is
            // dropped.
            try { json = new JSONObject(response); } catch (Exception e) { }
            serverResponse = json != null ? json : new JSONObject();
            errorString = SQError.NoErr;
            error = null;
            // A blank body is a valid empty answer. A 2xx with no content succeeds, e.g. 204 with
            // "" gives no error, while 200 with "<html>" fails.
            boolean empty = response != null && response.trim().isEmpty();
            if (failure != null || code / 100 != 2 || (json == null && !empty)) {
                error = new SQError();
                error.httpCode = code;
                JSONObject serverError = json == null ? null : json.optJSONObject("error");
                // The message is chosen in this order: exception text, the server's error.message,
                // "HTTP" plus the code, then the localized unreadable-answer text; e.g. a 500 with
                // no error object gives "HTTP 500".
                if (failure != null)
                    error.errorString = failure.getLocalizedMessage() != null ? failure.getLocalizedMessage() : failure.toString();
                else if (serverError != null && !serverError.optString("message").isEmpty())
                    error.errorString = serverError.optString("message");
                else if (code / 100 != 2)
                    error.errorString = "HTTP " + code;
                else
                    error.errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                // appCode comes from error.code even when the message came from elsewhere, and
                // optInt gives 0 when the code is missing.
                if (serverError != null) error.appCode = serverError.optInt("code");
                errorString = error.errorString;
            }
            // The callback runs on every path, success or failure, after the fields are set.
            if (resultCallback != null) resultCallback.onComplete();
        });
    }
}
