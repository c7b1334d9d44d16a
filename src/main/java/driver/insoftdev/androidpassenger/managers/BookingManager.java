/*
 * Keeps one shared booking form and turns it into priced offers and a created booking. The route
 * and pickup-date setters drop the stored BookingCharge, so checkForValidBooking fails again until
 * the form is repriced. requestPriceForBookings posts a list of bookings and sums their totals.
 * fetchPriceListForCurrentBooking makes one copy of the form per car type and prices them in one
 * request, while createBooking checks the form, prices it, stores the charge and then posts it.
 * Server access and JSON conversion go through AccountManager's helpers, and service and car-type
 * lookups read AccountManager's loaded lists.
 */
package driver.insoftdev.androidpassenger.managers;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.interfaces.BookingsCallback;
import driver.insoftdev.androidpassenger.interfaces.StringCallback;
import driver.insoftdev.androidpassenger.managers.model.PaymentMethod;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.managers.tracking.TrackingManager;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.booking.CarType;
import driver.insoftdev.androidpassenger.model.booking.RouteCheckpoint;
import driver.insoftdev.androidpassenger.model.booking.TravelService;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

/* The booking being filled in on the booking form, and its pricing and creation */
public class BookingManager
{
    /**
     * bookings here are the priced records from the server, and total sums only those having a
     * total_journey.
     */
    public interface PriceCallback { void onComplete(ArrayList<Booking_Obj> bookings, Double total, String error); }
    public interface BookingCallback { void onComplete(Booking_Obj booking, String error); }

    private static final BookingManager INSTANCE = new BookingManager();
    public static BookingManager getInstance() { return INSTANCE; }

    /**
     * reset replaces this object, so a reference kept from before reset points at the old form.
     */
    public Booking_Obj bookingObj = new Booking_Obj();
    public PaymentMethod chosenPaymentMethod;
    public TravelService travelService;
    public CarType selectedCarType;

    /* "12, 13" */
    public static String getBookingIDsForBookings(ArrayList<Booking_Obj> bookings)
    {
        StringBuilder ids = new StringBuilder();
        // A separator goes before every id except the first, and an empty list gives an empty
        // string.
        for (Booking_Obj booking : bookings) ids.append(ids.length() > 0 ? ", " : "").append(booking.Booking.id_booking);
        return ids.toString();
    }

    /* A new, empty booking form */
    public void reset()
    {
        bookingObj = new Booking_Obj();
        chosenPaymentMethod = null;
        travelService = null;
        selectedCarType = null;
    }

    /* Pickup or dropoff of the route; the price and saved details of the old route are dropped */
    public void setRouteCheckpoint(RouteCheckpoint checkpoint)
    {
        Booking_Obj.BookingDetails booking = bookingObj.Booking;
        // A checkpoint of any other type returns early and changes nothing, not even the price.
        if (RouteCheckpoint.TypePickup.equals(checkpoint.type)) {
            booking.pickup_address = checkpoint.address;
            booking.pickup_lat = checkpoint.lat;
            booking.pickup_lng = checkpoint.lng;
        } else if (RouteCheckpoint.TypeDropoff.equals(checkpoint.type)) {
            booking.dropoff_address = checkpoint.address;
            booking.dropoff_lat = checkpoint.lat;
            booking.dropoff_lng = checkpoint.lng;
        } else return;
        // A new endpoint drops the stored route checkpoints and the price, so checkForValidBooking
        // fails until the booking is priced again.
        booking.route_checkpoints = null;
        bookingObj.BookingCharge = null;
    }

    /* Null means as soon as possible */
    public void setPickupDate(Date date)
    {
        // Stored as the server's date string; a changed time also drops the price.
        bookingObj.Booking.pickup_date = date == null ? null : Utilities.getServerStringFromDate(date);
        bookingObj.BookingCharge = null;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod)
    {
        chosenPaymentMethod = paymentMethod;
        // Only the method's name goes into the booking; the object itself is kept in
        // chosenPaymentMethod.
        bookingObj.Booking.payment_method = paymentMethod == null ? null : paymentMethod.name;
    }

    /* Pickup and dropoff are set */
    public boolean checkForCompleteRouteAndNotify(boolean notify)
    {
        String pickup = bookingObj.Booking.pickup_address;
        // The pickup must be non-blank after trimming; the dropoff test is Booking_Obj.hasDropoff.
        boolean complete = pickup != null && !pickup.trim().isEmpty() && bookingObj.hasDropoff();
        if (!complete && notify) GlobalNotifier.displayUserMessage(Localization.capitalizedSentence(R.string.pickup_and_dropoff_required));
        return complete;
    }

    public boolean checkForValidBooking()
    {
        return checkForValidBooking(true);
    }

    /* A complete route, a service, a car type and its price */
    public boolean checkForValidBooking(boolean notify)
    {
        // Route problems return first, so at most one message is shown for each check.
        if (!checkForCompleteRouteAndNotify(notify)) return false;
        // A non-null BookingCharge counts as priced, and the setters above clear it.
        boolean valid = bookingObj.Booking.id_service != null && bookingObj.Booking.id_car_type != null && bookingObj.BookingCharge != null;
        if (!valid && notify) GlobalNotifier.displayUserMessage(Localization.capitalizedSentence(R.string.booking_incomplete));
        return valid;
    }

    /* Prices the bookings as they are; total is the sum of total_journey */
    public void requestPriceForBookings(ArrayList<Booking_Obj> bookings, PriceCallback callback)
    {
        JSONArray list = new JSONArray();
        for (Booking_Obj booking : bookings) list.put(AccountManager.toJson(booking));
        // All bookings go in one request under the key bookings, each converted to Gson JSON.
        ServerQuery sq = AccountManager.query(1, "booking/price", AccountManager.json("bookings", list));
        sq.start(() -> {
            ArrayList<Booking_Obj> priced = sq.records(Booking_Obj.class);
            // Understood only when the reply has exactly as many bookings as were sent.
            String error = AccountManager.errorOf(sq, priced.size() == bookings.size());
            Double total = 0d;
            // Priced records are matched to inputs by position, and isCurrentBooking is copied
            // back. A missing charge or total_journey adds nothing; for example, totals 10.5 and
            // null give 10.5.
            for (int i = 0; i < priced.size() && i < bookings.size(); i++) {
                priced.get(i).isCurrentBooking = bookings.get(i).isCurrentBooking;
                if (priced.get(i).BookingCharge != null && priced.get(i).BookingCharge.total_journey != null)
                    total += priced.get(i).BookingCharge.total_journey;
            }
            callback.onComplete(priced, total, error);
        });
    }

    /* One offer for each car type of the booking's service */
    public void fetchPriceListForCurrentBooking(BookingsCallback callback)
    {
        // The service comes from the form's id_service, falling back to the travelService field
        // when that id is not in the loaded list.
        TravelService service = AccountManager.getInstance().getTravelService(bookingObj.Booking.id_service);
        if (service == null) service = travelService;

        ArrayList<Booking_Obj> offers = new ArrayList<>();
        for (CarType type : AccountManager.getInstance().getCarTypes(service == null ? null : service.available_car_types)) {
            // Each offer starts from bookingObj.copy(), then gets one car type and no charge, so
            // the server prices each type separately.
            Booking_Obj offer = bookingObj.copy();
            offer.Booking.id_car_type = type.id_type;
            offer.BookingCharge = null;
            offers.add(offer);
        }
        // With no service or no known car types, the callback gets an empty list and the
        // booking-incomplete message, and no request is sent.
        if (offers.isEmpty()) callback.onComplete(offers, Localization.capitalizedSentence(R.string.booking_incomplete));
        else requestPriceForBookings(offers, (priced, total, error) -> callback.onComplete(priced, error));
    }

    /* Cancels a booking; after that, a new poll reads its cancelled status, which ends its tracking */
    public void cancelBooking(Integer idBooking, StringCallback callback)
    {
        // Built without a context, unlike the queries made through AccountManager.query.
        ServerQuery sq = new ServerQuery(1);
        sq.setPath("booking/" + idBooking + "/cancel");
        sq.start(() -> {
            // Tracking is requested again only when the cancel succeeded; the callback gets the
            // query's error either way.
            if (sq.errorString.equals(SQError.NoErr)) TrackingManager.getInstance().trackBookingWithId(idBooking, null);
            callback.onComplete(sq.errorString);
        });
    }

    /* Prices the current booking, then sends it; the created record comes back. CanceledError: the user was told why */
    public void createBooking(BookingCallback callback)
    {
        // Without a service or car type, the full check runs and fails with its message. With both
        // set, only the route is checked here, because the price is fetched next.
        boolean unpriceable = bookingObj.Booking.id_service == null || bookingObj.Booking.id_car_type == null;
        if (unpriceable ? !checkForValidBooking(true) : !checkForCompleteRouteAndNotify(true)) {
            callback.onComplete(null, SQError.CanceledError);
            return;
        }
        ArrayList<Booking_Obj> current = new ArrayList<>();
        current.add(bookingObj);
        requestPriceForBookings(current, (priced, total, priceError) -> {
            // A request error wins; otherwise the booking's own price_error is used, and null
            // means it could be priced. NoErr guarantees priced.get(0) exists, because errorOf
            // required one record for one booking.
            String quoteError = priceError.equals(SQError.NoErr) ? priced.get(0).price_error : priceError;
            if (quoteError != null) {
                callback.onComplete(null, quoteError);
                return;
            }
            // The charge is stored before the final check, which needs it non-null; a null charge
            // from the server cancels with a message.
            bookingObj.BookingCharge = priced.get(0).BookingCharge;
            if (!checkForValidBooking(true)) {
                callback.onComplete(null, SQError.CanceledError);
                return;
            }
            ServerQuery sq = AccountManager.query(1, "booking", AccountManager.toJson(bookingObj));
            sq.start(() -> {
                Booking_Obj created = AccountManager.fromJson(sq.serverResponse.optJSONObject("records"), Booking_Obj.class);
                // Success needs the created record in records, and that record, not the form, is
                // what the callback receives.
                String error = AccountManager.errorOf(sq, created != null);
                callback.onComplete(error.equals(SQError.NoErr) ? created : null, error);
            });
        });
    }
}
