/*
 * Models one booking as the dispatch API returns it, with booking, payment, charge and driver
 * parts that Gson fills from JSON. Helper methods derive the pickup time and tell whether a
 * dropoff was given. The driver picture path is resolved through the same URL rule CarType uses. A
 * deep copy is made by serializing to JSON and parsing back.
 */
package driver.insoftdev.androidpassenger.model.booking;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import driver.insoftdev.androidpassenger.Utilities;

import java.util.ArrayList;
import java.util.Date;

/* A dispatch API booking record: {Booking, Payment, BookingCharge, Driver} */
public class Booking_Obj
{
    public BookingDetails Booking = new BookingDetails();
    public PaymentDetails Payment = new PaymentDetails();
    /**
     * Unlike the other parts this one starts null, so callers must check it before reading any
     * charge.
     */
    public BookingCharge BookingCharge;
    public DriverDetails Driver = new DriverDetails();

    public String price_error;
    public Double price_rate;
    public boolean isCurrentBooking;

    public static class BookingDetails
    {
        public Integer id_booking;
        public Integer id_service;
        public Integer id_car_type;
        public Integer id_driver_to_car;
        public String status;
        public String payment_method;
        public String passenger_email;
        public String pickup_date;
        public String pickup_address;
        public Double pickup_lat;
        public Double pickup_lng;
        public String dropoff_address;
        public Double dropoff_lat;
        public Double dropoff_lng;
        public Double duration;
        /**
         * These counts default to one passenger and zero extras, so a new booking carries those
         * values unless they are set.
         */
        public Integer passengers_number = 1;
        public Integer weight = 0;
        public Integer child_seats_number = 0;
        public Integer booster_seats_number = 0;
        public Integer infant_seats_number = 0;
        public Integer hand_luggage = 0;
        public Integer checkin_luggage = 0;
        /* Saved route details: pickup and dropoff with the passengers boarding at each */
        public ArrayList<RouteCheckpoint> route_checkpoints;
    }

    public static class PaymentDetails
    {
        public String payment_status;
        public String order_id;
    }

    public static class DriverDetails
    {
        public Integer id_driver;
        public String first_name;
        @SerializedName("picturePath")
        private String picture;

        /**
         * A relative picture path gets the documents URL prefixed, as in CarType.documentURL.
         */
        public String getPicturePath() { return CarType.documentURL(picture); }
    }

    /* A booking without a pickup date is an ASAP one */
    public Date pickupDate()
    {
        // If pickup_date is missing or getDateFromString returns null, the current time is
        // returned, so an ASAP booking reads as due now.
        Date date = Booking.pickup_date != null ? Utilities.getDateFromString(Booking.pickup_date) : null;
        return date != null ? date : new Date();
    }

    public boolean hasDropoff()
    {
        // An address made only of spaces counts as no dropoff.
        return Booking.dropoff_address != null && !Booking.dropoff_address.trim().isEmpty();
    }

    public Booking_Obj copy()
    {
        Gson gson = new Gson();
        // The copy is parsed fresh from JSON, so it shares no nested objects with this one, and
        // editing it leaves the original untouched.
        return gson.fromJson(gson.toJson(this), Booking_Obj.class);
    }
}
