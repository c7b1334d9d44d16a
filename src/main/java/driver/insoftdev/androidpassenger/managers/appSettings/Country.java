package driver.insoftdev.androidpassenger.managers.appSettings;

/** An autocomplete country restriction from the config (autocomplete.countries[]). */
public class Country
{
    public String alpha2 = "";
}
