package driver.insoftdev.androidpassenger.managers.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;

/**
 * In-process named notifications. A post becomes an Intent whose action is the name and whose
 * "payload" extra is the text; every receiver registered for the name gets it on the main thread.
 */
public class NotificationCenter {

    public static final String CSNotificationAppSettingsNewContext = "CSNotificationAppSettingsNewContext";
    public static final String CSUpdateLoadingText = "CSUpdateLoadingText";
    public static final String CSBalanceUpdated = "CSBalanceUpdated";
    public static final String CSVouchersUpdated = "CSVouchersUpdated";
    public static final String CSAccountManagerCreditCardUpdated = "CSAccountManagerCreditCardUpdated";
    public static final String CSTrackingManagerBookingUpdated = "CSTrackingManagerBookingUpdated";
    public static final String CSNotificationChatMessage = "CSNotificationChatMessage";
    public static final String CSNotificationBookingUpdated = "CSNotificationBookingUpdated";
    public static final String CSBookingFormSearchAddressUpdate = "CSBookingFormSearchAddressUpdate";

    private static final String PAYLOAD = "payload";
    private static final Map<String, List<BroadcastReceiver>> receivers = new HashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized void registerReceiver(BroadcastReceiver receiver, String name) {
        List<BroadcastReceiver> list = receivers.get(name);
        if (list == null) receivers.put(name, list = new ArrayList<>());
        if (!list.contains(receiver)) list.add(receiver);
    }

    public static synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        if (receiver == null) return;
        for (List<BroadcastReceiver> list : receivers.values()) list.remove(receiver);
    }

    public static void postNotification(String name) {
        postNotificationWithJsonString(name, null, null);
    }

    /** The payload is plain text here; receivers that expect JSON get an empty object. */
    public static void postNotification(String name, String payload) {
        postNotificationWithJsonString(name, null, payload);
    }

    public static void postNotificationWithJsonString(String name, String json) {
        postNotificationWithJsonString(name, null, json);
    }

    public static void postNotificationWithJsonObject(String name, Context context, JSONObject json) {
        postNotificationWithJsonString(name, context, json == null ? null : json.toString());
    }

    /** Delivery is always posted to the main thread, after the current task, with a null context meaning the default one. */
    public static void postNotificationWithJsonString(String name, Context context, String json) {
        final Intent intent = new Intent(name);
        if (json != null) intent.putExtra(PAYLOAD, json);
        mainHandler.post(() -> {
            List<BroadcastReceiver> targets;
            synchronized (NotificationCenter.class) {
                List<BroadcastReceiver> list = receivers.get(name);
                if (list == null) return;
                targets = new ArrayList<>(list);
            }
            Context ctx = context != null ? context : AppSettings.getDefaultContext();
            for (BroadcastReceiver receiver : targets) {
                // A receiver removed by an earlier one in this round is skipped.
                synchronized (NotificationCenter.class) {
                    List<BroadcastReceiver> list = receivers.get(name);
                    if (list == null || !list.contains(receiver)) continue;
                }
                receiver.onReceive(ctx, intent);
            }
        });
    }

    /** Never null: a missing payload or one that is not a JSON object gives an empty object. */
    public static JSONObject getPayloadJSONObjectFromIntent(Intent intent) {
        String payload = intent == null ? null : intent.getStringExtra(PAYLOAD);
        if (payload != null) {
            try {
                return new JSONObject(payload);
            } catch (Exception ignored) {
            }
        }
        return new JSONObject();
    }
}
