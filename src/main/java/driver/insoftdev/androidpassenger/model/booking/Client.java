/*
 * Holds a client's account fields: id, name, email, password, ad flag and wallet.
 */
package driver.insoftdev.androidpassenger.model.booking;

public class Client
{
    public Integer id_client;
    public String name;
    public String email;
    public String password;
    public Integer disable_ad;
    public Double wallet;
}
