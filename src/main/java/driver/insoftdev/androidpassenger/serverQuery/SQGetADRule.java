/*
 * Fetches the rule for a pickup date from the ad_rule path, and parses the records object into
 * ADRule with CustomGson.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.model.booking.ADRule;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;
import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson;

import java.util.Date;

import org.json.JSONObject;

/** The auto-dispatch rule for a pickup date (GET ad_rule?pickup_date=...). */
public class SQGetADRule extends ServerQuery
{
    /** Null when there is no rule or the request failed. */
    public ADRule rule;

    public SQGetADRule() { super(0); }

    public void Start(Date pickupDate, SQResult callback)
    {
        setPath("ad_rule");
        addURLParam("pickup_date", Utilities.getServerStringFromDate(pickupDate));
        start(() -> {
            // Reset so a failed call never leaves a rule from an earlier date.
            rule = null;
            // Read before the error check, but used only when there is no error.
            JSONObject records = serverResponse.optJSONObject("records");
            if (errorString.equals(SQError.NoErr) && records != null) {
                // A records object that Gson cannot parse is ignored, leaving rule null with no
                // error text, so callers cannot tell this apart from having no rule.
                try { rule = CustomGson.get().fromJson(records.toString(), ADRule.class); } catch (Exception e) { }
            }
            if (callback != null) callback.onComplete();
        });
    }
}
