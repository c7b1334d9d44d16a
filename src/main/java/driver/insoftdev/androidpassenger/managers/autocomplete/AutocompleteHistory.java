package driver.insoftdev.androidpassenger.managers.autocomplete;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.model.mapData.GeoPoint;

/** A recent address choice; the field names are the stored JSON keys. */
public class AutocompleteHistory
{
    public String name;
    public GeoPoint coord;
    public String autocomplete_source;

    public int getIcon()
    {
        return R.string.fa_history_solid;
    }
}
