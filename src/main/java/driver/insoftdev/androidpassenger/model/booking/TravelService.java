package driver.insoftdev.androidpassenger.model.booking;

import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TravelService
{
    public Integer id_service;
    public String name;
    public String service_description;
    public String transport_type;
    public Integer enable_automatic_dispatch;
    public Integer enable_child_seats;
    public Integer enable_booster_seats;
    public Integer enable_infant_seats;
    public Integer enable_checkin_luggage;
    public Integer enable_hand_luggage;
    public List<Integer> available_car_types = new ArrayList<>();
    public List<Integer> available_hourly_durations = new ArrayList<>();
    /* Fixed pickup times of a shuttle service (null: any time) */
    public List<ShuttleInterval> shuttle_intervals;

    /* Minimum notice in minutes for ASAP and for later pickups (null: not offered); maximum: days ahead (null or 0: no limit) */
    public Integer asap;
    public Integer later;
    public Integer maximum;

    public boolean asapAvailable() { return asap != null && asap >= 0; }

    public boolean laterAvailable() { return later != null && later >= 0; }

    /* Null for a service without ASAP */
    public Date getAsapPickupDate() { return asapAvailable() ? minutesFromNow(asap) : null; }

    public Date getLaterPickupDate() { return laterAvailable() ? minutesFromNow(later) : getAsapPickupDate(); }

    public Date getMaximumPickupDate()
    {
        if (maximum == null || maximum <= 0) return null;
        return minutesFromNow(maximum * 24 * 60);
    }

    private static Date minutesFromNow(int minutes)
    {
        return new Date(System.currentTimeMillis() + minutes * DateUtils.MINUTE_IN_MILLIS);
    }
}
