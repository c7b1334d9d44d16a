/*
 * Holds the string value for the client user type.
 */
package driver.insoftdev.androidpassenger.model.enums;

public class CSUserType
{
    public static final String Client = "client";
}
