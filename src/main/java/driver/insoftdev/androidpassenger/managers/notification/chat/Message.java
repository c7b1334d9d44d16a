package driver.insoftdev.androidpassenger.managers.notification.chat;

/**
 * One chat line of a booking, as the notification server sends it.
 */
public class Message {
    public Integer id_booking;
    public Integer id_user;
    public String user_type;
    public String message;
    public String timestamp;
}
