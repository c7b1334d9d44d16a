package driver.insoftdev.androidpassenger.managers.model;

import java.util.List;

/** A custom booking field from the config (booking.extraFields); name is its key. */
public class BookingExtraField
{
    public String name;
    public List<String> values;
}
