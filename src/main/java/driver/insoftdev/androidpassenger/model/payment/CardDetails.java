/*
 * Holds a saved payment card, and derives a masked number and the expiry moment from its string
 * fields.
 */
package driver.insoftdev.androidpassenger.model.payment;

import java.util.Calendar;
import java.util.Date;

public class CardDetails
{
    public Integer id_card;
    public Integer id_client;
    public String card_number;
    public String expiry_month;
    public String expiry_year;
    public String cvc;
    public String card_owner;
    public String address;
    public String postal_code;
    public Integer active;

    public String getRedactedCardNumber()
    {
        if (card_number == null) return "";
        // Keeps the last four characters, or all of a shorter number. For example, "123456789"
        // gives "**** 6789".
        return "**** " + card_number.substring(Math.max(0, card_number.length() - 4));
    }

    /* The last moment of the expiry month; an unreadable expiry counts as long expired */
    public Date getExpiryDate()
    {
        try {
            int year = Integer.parseInt(expiry_year.trim());
            // Two-digit years are read as 20xx, so "27" becomes 2027.
            if (year < 100) year += 2000;
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            // clear() removes the current time fields, so the date starts at midnight. The month
            // is zero-based, hence the minus one.
            calendar.set(year, Integer.parseInt(expiry_month.trim()) - 1, 1);
            // Moving to the next month and stepping back one millisecond gives the last instant of
            // the expiry month, such as day 28 or 29 of month 02 at 23:59:59.999.
            calendar.add(Calendar.MONTH, 1);
            calendar.add(Calendar.MILLISECOND, -1);
            return calendar.getTime();
        } catch (Exception e) {
            // Null or non-numeric fields throw and land here. The epoch is long past, so such a
            // card reads as expired.
            return new Date(0);
        }
    }
}
