/*
 * Keeps one long-lived link to the notification server for the logged-in client, sends chat
 * messages over it and turns incoming lines into in-app notifications. A daemon reader thread,
 * started once by the singleton's constructor, loops for as long as it runs. It opens a session
 * whenever a token, host and port are set, closes the socket when the session ends or fails, waits
 * five seconds and tries again. Outgoing JSON goes through a single-thread executor onto the
 * current writer, which is set only after the auth line is written. Incoming lines are handled on
 * the main thread, where the per-booking conversations live, and are re-posted through
 * NotificationCenter.
 */
package driver.insoftdev.androidpassenger.managers.notification;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.notification.chat.Conversation;
import driver.insoftdev.androidpassenger.managers.notification.chat.Message;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.enums.CSUserType;

/**
 * Chat and booking pushes from the notification server named by the settings (node host, port,
 * protocol). The link is a socket carrying one JSON object per line, "https"/"wss" over TLS. While
 * a client is logged in it stays open, and it is reopened after a drop.
 */
public class SNotificationManager {

    private static SNotificationManager instance;

    /**
     * Created under the class lock and the constructor is private, so only one reader thread is
     * ever started.
     */
    public static synchronized SNotificationManager getInstance() {
        if (instance == null) instance = new SNotificationManager();
        return instance;
    }

    /**
     * Serves both as the pause between reconnect attempts and as the read timeout, so a logout is
     * noticed within about five seconds on an idle link.
     */
    private static final long RETRY_MS = 5000;
    private static final int CONNECT_TIMEOUT_MS = 10000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so writes from different callers never interleave inside a line.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    /** Per booking id; used on the main thread only. */
    private final Map<Integer, Conversation> conversations = new HashMap<>();
    private volatile Socket socket;
    /**
     * Non-null only from a written auth line until the next close, which isConnected and send rely
     * on; volatile because the reader, sender and main threads all touch it.
     */
    private volatile Writer out;

    private SNotificationManager() {
        Thread reader = new Thread(this::run, "SNotificationManager");
        reader.setDaemon(true);
        reader.start();
    }

    public boolean isConnected() {
        return out != null;
    }

    public Conversation getConversation(Integer idBooking, Integer idDriver) {
        Conversation conversation = conversations.get(idBooking);
        // Created on first use. A conversation made without a driver id, as an incoming chat line
        // makes one, gets the id on a later call; an existing driver id is never overwritten.
        if (conversation == null) conversations.put(idBooking, conversation = new Conversation(idBooking, idDriver));
        if (conversation.id_driver == null) conversation.id_driver = idDriver;
        return conversation;
    }

    /** Offers the canned messages; the chosen one is sent and shown in an open chat. */
    public void showAvailableQuickNotifications(Booking_Obj booking) {
        ArrayList<String> options = new ArrayList<>(Arrays.asList(
                Localization.capitalizedSentence(R.string.quick_message_coming_out),
                Localization.capitalizedSentence(R.string.quick_message_running_late),
                Localization.capitalizedSentence(R.string.quick_message_where_are_you)));
        GlobalNotifier.displayListPicker(Localization.capitalizeEachWord(R.string.quick_messages), options, index -> {
            // When the link is down the choice is dropped, so nothing is stored or shown.
            if (!isConnected()) return;
            // A null index falls back to the first option.
            Message message = sendChatMessage(options.get(index == null ? 0 : index), booking.Driver.id_driver, booking.Booking.id_booking);
            // Posting the sent message lets an open chat screen show it the same way it shows
            // incoming ones.
            NotificationCenter.postNotificationWithJsonString(NotificationCenter.CSNotificationChatMessage, new Gson().toJson(message));
        });
    }

    /** The message is kept in the booking's conversation; the caller shows it. */
    public Message sendChatMessage(String text, Integer idDriver, Integer idBooking) {
        Message message = new Message();
        message.id_booking = idBooking;
        message.id_user = AccountManager.getInstance().client.id_client;
        message.user_type = CSUserType.Client;
        message.message = text;
        message.timestamp = Utilities.getServerStringFromDate(new Date());
        // Stored before sending, so the message stays in the conversation even if the write is
        // later dropped.
        getConversation(idBooking, idDriver).messages.add(message);
        try {
            send(new JSONObject().put("type", "chat").put("id_booking", idBooking).put("id_driver", idDriver).put("message", text));
        } catch (Exception ignored) {
        }
        return message;
    }

    private void send(JSONObject json) {
        sender.execute(() -> {
            // The writer is read when the task runs, not when it is queued, so a message queued
            // before a drop is discarded instead of written to a closed socket.
            Writer writer = out;
            if (writer == null) return;
            try {
                writer.write(json + "\n");
                writer.flush();
            } catch (Exception e) {
                // Closing the socket makes the reader's blocking read fail, which ends the session
                // and leads to a reconnect.
                close();
            }
        });
    }

    private void run() {
        while (true) {
            try {
                AppSettings settings = AppSettings.getInstance();
                String token = AccountManager.getInstance().token;
                String host = settings.CSNotificationServerHost;
                // Without a token, a non-empty host or a positive port, no session starts and the
                // loop only waits and checks again.
                if (token != null && host != null && !host.isEmpty() && settings.CSNotificationServerPort > 0)
                    session(host, settings.CSNotificationServerPort, settings.CSNotificationServerProtocol, token);
            } catch (Exception ignored) {
            }
            // Runs after every session, whether it returned or threw.
            close();
            try {
                Thread.sleep(RETRY_MS);
            } catch (InterruptedException e) {
                // An interrupt ends the reader thread for good.
                return;
            }
        }
    }

    /** Returns when the server closes the link or the logged-in client changes. */
    private void session(String host, int port, String protocol, String token) throws Exception {
        Socket s = new Socket();
        // Published before connecting so that close() from another thread can already reach the
        // socket.
        socket = s;
        s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
        if ("https".equalsIgnoreCase(protocol) || "wss".equalsIgnoreCase(protocol))
            socket = s = ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(s, host, port, true);
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        Writer writer = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
        // The first line authenticates with the token and company id. out is set only after this,
        // so no queued message can come before it.
        writer.write(new JSONObject().put("type", "auth").put("token", token).put("company_id", AppSettings.getCSCompanyID()) + "\n");
        writer.flush();
        out = writer;
        s.setSoTimeout((int) RETRY_MS);
        // The read wakes up now and then so that a logout or a change of user ends the session.
        while (token.equals(AccountManager.getInstance().token)) {
            String line;
            try {
                line = in.readLine();
            } catch (SocketTimeoutException e) {
                // A timeout only re-checks the token.
                continue;
            }
            // End of stream means the server closed the link; returning here skips the clear
            // below, so conversations are kept across the reconnect.
            if (line == null) return;
            mainHandler.post(() -> onReceived(line));
        }
        // Reached only when the token changed, so the previous client's chats are dropped on the
        // main thread that owns the map.
        mainHandler.post(conversations::clear);
    }

    private void close() {
        Socket s = socket;
        socket = null;
        // Both fields are cleared before closing, so senders stop using the writer at once; errors
        // from close are ignored.
        out = null;
        try {
            if (s != null) s.close();
        } catch (Exception ignored) {
        }
    }

    /** A line that is not a known JSON message is skipped. */
    private void onReceived(String line) {
        try {
            JSONObject json = new JSONObject(line);
            switch (json.optString("type")) {
                case "chat":
                    Message message = new Gson().fromJson(line, Message.class);
                    // An incoming chat may create a conversation with no driver id.
                    getConversation(message.id_booking, null).messages.add(message);
                    NotificationCenter.postNotificationWithJsonString(NotificationCenter.CSNotificationChatMessage, new Gson().toJson(message));
                    break;
                case "booking":
                    // Re-posts only the booking id and notification value; a missing id becomes 0
                    // and a missing notification becomes an empty string.
                    NotificationCenter.postNotificationWithJsonString(NotificationCenter.CSNotificationBookingUpdated,
                            new JSONObject().put("id_booking", json.optInt("id_booking")).put("notification", json.optString("notification")).toString());
                    break;
            }
        } catch (Exception ignored) {
        }
    }
}
