/*
 * Gets one location fix: a recent last-known fix is returned at once, otherwise it listens to GPS
 * or network on the main looper until a fix arrives or the timeout hands back the older fix.
 * finish guards the single delivery and unregisters the listener.
 */
package driver.insoftdev.androidpassenger.managers;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/* One-shot device location; the callback gets null when none can be had */
public class LocationHelper
{
    public interface LocationCallback { void onComplete(Location location); }

    private static final long MaxAgeMillis = 2 * 60 * 1000;
    private static final long TimeoutMillis = 15 * 1000;

    /**
     * Set on first delivery and never cleared, so one instance reports at most once through
     * finish.
     */
    private boolean finished;

    public void getLocation(Context context, LocationCallback callback)
    {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) { callback.onComplete(null); return; }
        try {
            Location last = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) last = location;
            }
            // The newest last-known fix across enabled providers is used if it is under two
            // minutes old.
            if (last != null && System.currentTimeMillis() - last.getTime() < MaxAgeMillis) { callback.onComplete(last); return; }

            String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                    : manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
            // With no live provider enabled, the stale fix, possibly null, is returned.
            if (provider == null) { callback.onComplete(last); return; }

            final Location stale = last;
            Handler handler = new Handler(Looper.getMainLooper());
            // A one-element array lets the lambda refer to its own listener when unregistering.
            LocationListener[] listener = new LocationListener[1];
            listener[0] = location -> finish(manager, listener[0], callback, location);
            // The timeout always fires; after a real fix has arrived, finish sees finished and
            // does nothing.
            handler.postDelayed(() -> finish(manager, listener[0], callback, stale), TimeoutMillis);
            manager.requestLocationUpdates(provider, 0, 0, listener[0], Looper.getMainLooper());
        } catch (SecurityException e) {
            // Thrown when location permission is not granted.
            callback.onComplete(null);
        }
    }

    private void finish(LocationManager manager, LocationListener listener, LocationCallback callback, Location location)
    {
        if (finished) return;
        finished = true;
        manager.removeUpdates(listener);
        callback.onComplete(location);
    }
}
