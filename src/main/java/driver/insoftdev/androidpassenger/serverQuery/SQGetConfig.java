/*
 * Loads the public config from config/public, and keeps its records object as raw JSON for callers
 * to read.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import org.json.JSONObject;

/** The company's public application settings (GET config/public). */
public class SQGetConfig extends ServerQuery
{
    public JSONObject records;

    public SQGetConfig(Context context) { super(context, 0); }

    public void getConfig(SQResult callback)
    {
        setPath("config/public");
        start(() -> {
            // Read before the error check, so callers should rely on it only when errorString is
            // NoErr.
            records = serverResponse.optJSONObject("records");
            // A successful reply without records still counts as a failure with a localized
            // message, so a caller never sees success with null records.
            if (errorString.equals(SQError.NoErr) && records == null)
                errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
            if (callback != null) callback.onComplete();
        });
    }
}
