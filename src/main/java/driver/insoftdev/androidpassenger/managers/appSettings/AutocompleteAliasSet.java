package driver.insoftdev.androidpassenger.managers.appSettings;

import driver.insoftdev.androidpassenger.R;

import java.util.Arrays;
import java.util.List;

/** An address source (engine or own address type) with its display name. */
public class AutocompleteAliasSet
{
    private static final List<String> outsideSources = Arrays.asList("google", "googleTest", "tomTom", "here", "openstreet", "getAddress", "favorites");

    public String value;
    public String alias;
    public String icon;

    /** Glyph string for the source: a star for favorites, a map marker otherwise. */
    public int getIcon()
    {
        if ("star".equals(icon) || "favorites".equals(value)) return R.string.fa_star_solid;
        return R.string.fa_map_marker_solid;
    }

    /** True for the project's own address types, searched on the dispatch server. */
    public boolean isCustomAutocomplete()
    {
        return value != null && !outsideSources.contains(value);
    }
}
