package driver.insoftdev.androidpassenger.serverQuery.base;

public class SQError
{
    /** Sentinels; never shown and never equal to a real message. */
    public static final String NoErr = "#sq-no-error#";
    public static final String CanceledError = "#sq-canceled#";

    public String errorString;
    public int httpCode;
    public int appCode;

    public static SQError fromMessage(String message)
    {
        SQError error = new SQError();
        error.errorString = message;
        return error;
    }
}
