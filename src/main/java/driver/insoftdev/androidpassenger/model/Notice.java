/*
 * A plain data record of a title, a message and an action's title and URL.
 */
package driver.insoftdev.androidpassenger.model;

public class Notice
{
    public String title;
    public String message;
    public String action_title;
    public String action_url;
}
