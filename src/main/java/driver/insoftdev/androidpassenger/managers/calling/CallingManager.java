package driver.insoftdev.androidpassenger.managers.calling;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;

/**
 * Phone calls go through the device's dialer, with the number filled in for the user to confirm.
 */
public class CallingManager {

    private static Context appContext;

    /** Keeps the application context, which outlives the activities calls start from. */
    public static void initialize() {
        appContext = AppSettings.getDefaultContext().getApplicationContext();
    }

    /** The dialer shows only the number, so the display name is not passed on. */
    public static void call(String displayName, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber == null ? "" : phoneNumber, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            (appContext != null ? appContext : AppSettings.getDefaultContext()).startActivity(intent);
        } catch (Exception e) {
            GlobalNotifier.displayUserFailMessage(e.getLocalizedMessage());
        }
    }
}
