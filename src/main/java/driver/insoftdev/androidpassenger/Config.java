package driver.insoftdev.androidpassenger;

/** Build settings: server addresses and the default company. */
public class Config
{
    /** Base of the dispatch API; set with the system property "passenger.server". Must end with "/". */
    public static String CSServerLiveURL = System.getProperty("passenger.server", "http://127.0.0.1:8090/");
    public static String CSServerTestURL = CSServerLiveURL;

    public static final String CSHCompanyID = "1";

    /** The test login picker's accounts in its order, "username:password" entries separated by ","; set with the
     *  system property "passenger.testLogins". None by default. */
    public static String CSTestLogins = System.getProperty("passenger.testLogins", "");

    /** A generic build lets the user type the company ID on the login screen. */
    public static final boolean CSGeneric = true;

    /* Place services */
    public static String CSGoogleURL = CSServerLiveURL + "google/";
    public static String CSHereURL = CSServerLiveURL + "here/";
    public static String CSTomTomURL = CSServerLiveURL + "tomtom/";
    public static String CSNominatimURL = CSServerLiveURL + "nominatim/";
}
