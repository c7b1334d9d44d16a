/*
 * Polls the server for each tracked booking every five seconds and broadcasts each booking it
 * reads. Each tracked id owns one Runnable in the map, and a reply counts only while that same
 * Runnable is still the entry, so stopping or restarting tracking makes a reply still in flight
 * inert. A poll reschedules itself on the main looper until the status is done or cancelled, and
 * only the first poll answers the caller's completion. fetchDriverProfile is a separate one-shot
 * request.
 */
package driver.insoftdev.androidpassenger.managers.tracking;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.interfaces.BoolCallback;
import driver.insoftdev.androidpassenger.interfaces.DriverProfileCallback;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter;
import driver.insoftdev.androidpassenger.model.enums.CSBookingStatus;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;
import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson;

/**
 * Follows bookings by polling GET booking/{id}/tracking and posts each booking it reads as
 * CSTrackingManagerBookingUpdated, until tracking of that booking is stopped or it is done or
 * cancelled.
 */
public class TrackingManager {

    private static TrackingManager instance;

    public static synchronized TrackingManager getInstance() {
        if (instance == null) instance = new TrackingManager();
        return instance;
    }

    /**
     * Measured from a reply to the next poll, because rescheduling happens inside the reply.
     */
    private static final long POLL_MS = 5000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Tracked booking id -> its scheduled next poll; used on the main thread. */
    private final Map<Integer, Runnable> tracked = new HashMap<>();

    private TrackingManager() {
    }

    /**
     * The completion reports whether the first poll read the booking; it gets false at once when
     * tracking is disabled by the settings.
     */
    public void trackBookingWithId(Integer idBooking, BoolCallback completion) {
        // A null id or disabled tracking answers false at once and tracks nothing.
        if (idBooking == null || !AppSettings.getInstance().CSTrackingEnabled) {
            if (completion != null) completion.onComplete(false);
            return;
        }
        // Restarting replaces any earlier poll for this id, and that poll's late reply then fails
        // the identity check below.
        stopTrackingForBookingID(idBooking);
        Runnable poll = new Runnable() {
            // Kept per Runnable and cleared after first use, so only the first poll's outcome
            // reaches the caller.
            BoolCallback firstResult = completion;

            @Override
            public void run() {
                ServerQuery sq = new ServerQuery(0);
                sq.setPath("booking/" + idBooking + "/tracking");
                sq.start(() -> {
                    boolean ok = false, finished = false;
                    // Identity check: a reply for a stopped or replaced poll posts nothing.
                    if (tracked.get(idBooking) == this && sq.errorString.equals(SQError.NoErr)) {
                        JSONObject records = sq.serverResponse.optJSONObject("records");
                        JSONObject booking = records == null ? null : records.optJSONObject("booking");
                        if (booking != null) {
                            ok = true;
                            JSONObject details = booking.optJSONObject("Booking");
                            String status = details == null ? null : details.optString("status");
                            // Any other status, including a missing one, keeps the booking polled.
                            finished = CSBookingStatus.Done.equals(status) || CSBookingStatus.Cancelled.equals(status);
                            NotificationCenter.postNotificationWithJsonString(NotificationCenter.CSTrackingManagerBookingUpdated, booking.toString());
                        }
                    }
                    // A done or cancelled booking is not polled again.
                    if (tracked.get(idBooking) == this) {
                        if (finished) tracked.remove(idBooking);
                        else mainHandler.postDelayed(this, POLL_MS);
                    }
                    // A poll stopped before its first reply still answers the completion, with
                    // false.
                    if (firstResult != null) {
                        BoolCallback callback = firstResult;
                        firstResult = null;
                        callback.onComplete(ok);
                    }
                });
            }
        };
        tracked.put(idBooking, poll);
        // The first poll starts right away on the caller's thread; later ones run from the main
        // handler.
        poll.run();
    }

    public void stopTrackingForBookingID(Integer idBooking) {
        // Removing the map entry is what neutralises a poll already in flight; removeCallbacks
        // only cancels one still waiting in the queue.
        Runnable poll = tracked.remove(idBooking);
        if (poll != null) mainHandler.removeCallbacks(poll);
    }

    /** The profile is null when the request or its parsing fails; the error is NoErr otherwise. */
    public void fetchDriverProfile(Integer idDriverToCar, DriverProfileCallback callback) {
        ServerQuery sq = new ServerQuery(0);
        sq.setPath("driver_profile/" + idDriverToCar);
        sq.start(() -> {
            DriverProfile profile = null;
            String error = sq.errorString;
            if (error.equals(SQError.NoErr)) {
                try {
                    // getJSONObject throws when records is missing or not an object, which leads
                    // to the parse-failure message.
                    profile = CustomGson.get().fromJson(sq.serverResponse.getJSONObject("records").toString(), DriverProfile.class);
                } catch (Exception e) {
                    error = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                }
            }
            if (callback != null) callback.onComplete(profile, error);
        });
    }
}
