/*
 * Fetches bookings for a list of ids from the booking path, and maps the response records to
 * Booking_Obj through the base query's records helper.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import android.content.Context;
import android.text.TextUtils;

import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import java.util.ArrayList;
import java.util.List;


/** Bookings by id (GET booking?ids=1,2). The list stays empty on failure. */
public class SQGetBookings extends ServerQuery
{
    public List<Booking_Obj> bookings = new ArrayList<>();

    public SQGetBookings(Context context) { super(context, 0); }

    public void fetchForIDs(List<Integer> ids, SQResult callback)
    {
        setPath("booking");
        // Ids are joined with commas, so 4, 7 and 9 give ids=4,7,9. An empty list sends an empty
        // value.
        addURLParam("ids", TextUtils.join(",", ids));
        start(() -> {
            // Replaced on each response, so bookings from an earlier call never remain.
            bookings = errorString.equals(SQError.NoErr) ? records(Booking_Obj.class) : new ArrayList<>();
            if (callback != null) callback.onComplete();
        });
    }
}
