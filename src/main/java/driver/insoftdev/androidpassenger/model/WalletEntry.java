/*
 * A plain data record of one wallet entry: booking id, value, action and creation time.
 */
package driver.insoftdev.androidpassenger.model;

public class WalletEntry
{
    public Integer id_booking;
    public Double value;
    public String action;
    public String created_at;
}
