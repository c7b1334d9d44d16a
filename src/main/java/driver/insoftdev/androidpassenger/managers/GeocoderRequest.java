/*
 * Looks up a one-line address for a location on a new background thread, since the platform
 * geocoder blocks, and delivers the result, or null, on the main thread.
 */
package driver.insoftdev.androidpassenger.managers;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import driver.insoftdev.androidpassenger.interfaces.StringCallback;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/* Reverse geocoding with the platform geocoder; the address is null when it finds none */
public class GeocoderRequest
{
    public void fetchAddress(Location location, StringCallback callback)
    {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String address = null;
            try {
                if (Geocoder.isPresent()) {
                    Geocoder geocoder = new Geocoder(AppSettings.getDefaultContext(), Locale.getDefault());
                    // Only the best match is asked for; any failure, including a null location or
                    // an I/O error from the lookup, lands in the catch and yields null.
                    List<Address> results = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (results != null && !results.isEmpty()) {
                        Address result = results.get(0);
                        List<String> lines = new ArrayList<>();
                        // Lines are joined with a comma, so lines A and B give "A, B"; a max index
                        // of -1 adds none and leaves the address null.
                        for (int i = 0; i <= result.getMaxAddressLineIndex(); i++) lines.add(result.getAddressLine(i));
                        if (!lines.isEmpty()) address = String.join(", ", lines);
                    }
                }
            } catch (Exception e) {
                address = null;
            }
            // Copied to a final local so the posted lambda can capture it.
            final String found = address;
            mainHandler.post(() -> callback.onComplete(found));
        }).start();
    }
}
