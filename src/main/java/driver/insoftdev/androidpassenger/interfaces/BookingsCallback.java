/*
 * Delivers a list of Booking_Obj plus an error string, which equals SQError.NoErr on success.
 */
package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;

import java.util.ArrayList;

public interface BookingsCallback { void onComplete(ArrayList<Booking_Obj> bookings, String error); }
