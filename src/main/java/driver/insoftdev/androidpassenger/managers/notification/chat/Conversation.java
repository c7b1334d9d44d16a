package driver.insoftdev.androidpassenger.managers.notification.chat;

import java.util.ArrayList;

/**
 * The chat of one booking with its driver, oldest message first.
 */
public class Conversation {
    public Integer id_booking;
    public Integer id_driver;
    public ArrayList<Message> messages = new ArrayList<>();

    public Conversation(Integer id_booking, Integer id_driver) {
        this.id_booking = id_booking;
        this.id_driver = id_driver;
    }
}
