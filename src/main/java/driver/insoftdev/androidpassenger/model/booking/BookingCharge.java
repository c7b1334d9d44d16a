/*
 * Holds a booking's charge amounts: journey total, cash, credit and authorized amount.
 */
package driver.insoftdev.androidpassenger.model.booking;

public class BookingCharge
{
    public Double total_journey;
    public Double cash;
    public Double credit;
    public Double autorized_amount;
}
