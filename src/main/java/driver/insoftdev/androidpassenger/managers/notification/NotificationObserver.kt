/*
 * Keeps one BroadcastReceiver per notification name, registered through NotificationCenter and
 * stored in the map so it can be removed later. The simpler registerNotification overloads wrap
 * their callbacks into the (JSONObject, Intent?) form, so every registration goes through one
 * path. Receivers stay registered until unregisterNotification or unregisterNotifications is
 * called. The companion methods post a notification by name, with an optional JSON object or JSON
 * string payload.
 */
package driver.insoftdev.androidpassenger.managers.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.json.JSONObject

class NotificationObserver {
    var notifications: MutableMap<String, BroadcastReceiver>

    init {
        notifications = mutableMapOf()
    }

    fun registerNotification(name: String, callback: () -> Unit) {
        registerNotification(name) { json: JSONObject, _: Intent? -> callback() }
    }

    fun registerNotification(name: String, callback: (JSONObject) -> Unit) {
        registerNotification(name) { json: JSONObject, _: Intent? -> callback(json) }
    }

    fun registerNotification(name: String, callback: (JSONObject, Intent?) -> Unit) {
        // A second registration for a name that is already in the map is ignored, and the first
        // callback stays active. To replace a callback, unregister the name first.
        if (notifications.containsKey(name)) return
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // NotificationCenter takes the payload out of the intent before the callback runs.
                // The raw intent is passed along as well, for callers that need other extras.
                callback(NotificationCenter.getPayloadJSONObjectFromIntent(intent), intent)
            }
        }
        NotificationCenter.registerReceiver(receiver, name)
        notifications[name] = receiver
    }

    fun unregisterNotifications() {
        for (entry in notifications.entries) NotificationCenter.unregisterReceiver(entry.value)
        // Emptying the map after unregistering lets any of these names be registered again.
        notifications.clear()
    }

    fun unregisterNotification(name: String) {
        NotificationCenter.unregisterReceiver(notifications[name])
        notifications.remove(name)
    }

    interface JSONCallback {
        fun onComplete(jsonObject: JSONObject)
    }

    companion object {
        fun postNotification(name: String) {
            NotificationCenter.postNotificationWithJsonObject(name, null, null)
        }

        fun postNotification(name: String, json: JSONObject? = null) {
            NotificationCenter.postNotificationWithJsonObject(name, null, json)
        }

        fun postNotification(name: String, jsonString: String? = null) {
            NotificationCenter.postNotificationWithJsonString(name, null, jsonString)
        }
    }
}
