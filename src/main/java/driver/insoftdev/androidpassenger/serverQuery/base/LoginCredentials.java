/*
 * Carries the sign-in data for one login kind; each factory sets type and only the fields that
 * kind uses.
 */
package driver.insoftdev.androidpassenger.serverQuery.base;

public class LoginCredentials
{
    public static final String TypeSmartCar = "smart-car";
    public static final String TypeGoogle = "google";

    /**
     * TypeSmartCar or TypeGoogle when built by a factory; the fields of the other kind stay null.
     */
    public String type;
    public String username;
    public String password;
    /** Google ID token, for TypeGoogle. */
    public String idToken;
    /** Greeting name shown on fingerprint login. */
    public String name;

    public static LoginCredentials smartCar(String email, String password)
    {
        LoginCredentials credentials = new LoginCredentials();
        credentials.type = TypeSmartCar;
        credentials.username = email;
        credentials.password = password;
        return credentials;
    }

    public static LoginCredentials google(String idToken)
    {
        LoginCredentials credentials = new LoginCredentials();
        credentials.type = TypeGoogle;
        credentials.idToken = idToken;
        return credentials;
    }
}
