package driver.insoftdev.androidpassenger.serverQuery.base;

/** Application error codes sent by the server as error.code. */
public class SQErrorCode
{
    public static final int InsufficientFunds = 1001;
}
