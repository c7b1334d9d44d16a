/*
 * String values for a payment's status: pending, preauthorized or paid.
 */
package driver.insoftdev.androidpassenger.model.enums;

public class CSPaymentStatus
{
    public static final String Pending = "pending";
    public static final String Preauthorized = "preauthorized";
    public static final String Paid = "paid";
}
