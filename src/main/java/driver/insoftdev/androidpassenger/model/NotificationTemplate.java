package driver.insoftdev.androidpassenger.model;

/* Values of the "notification" key of booking update pushes */
public class NotificationTemplate
{
    public static final String ScreenDone = "screen_done";
    public static final String ScreenCancelled = "screen_cancelled";
}
