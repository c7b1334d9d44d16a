package driver.insoftdev.androidpassenger.managers.model;

/** A custom client field from the config (customClientLabels); name is its key. */
public class CustomClientField
{
    public String name;
    public String label;
    public int unique;
}
