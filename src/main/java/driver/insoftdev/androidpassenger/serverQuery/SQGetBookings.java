package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;
import android.text.TextUtils;

import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;
import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/** Bookings by id (GET booking?ids=1,2). The list stays empty on failure. */
public class SQGetBookings extends ServerQuery
{
    public List<Booking_Obj> bookings = new ArrayList<>();

    public SQGetBookings(Context context) { super(context, 0); }

    public void fetchForIDs(List<Integer> ids, SQResult callback)
    {
        setPath("booking");
        addURLParam("ids", TextUtils.join(",", ids));
        start(() -> {
            bookings = new ArrayList<>();
            JSONArray records = serverResponse.optJSONArray("records");
            for (int i = 0; errorString.equals(SQError.NoErr) && records != null && i < records.length(); i++) {
                try { bookings.add(CustomGson.get().fromJson(records.getJSONObject(i).toString(), Booking_Obj.class)); } catch (Exception e) { }
            }
            if (callback != null) callback.onComplete();
        });
    }
}
