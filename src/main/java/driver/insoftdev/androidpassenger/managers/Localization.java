/*
 * Resolves strings through a Context whose locale is the stored active language, which
 * setupAvailableLanguages picks and keeps in preferences. getString rebuilds that localized
 * Context only when the default context object changes or the language is reset, caching it in two
 * statics shared by all callers.
 */
package driver.insoftdev.androidpassenger.managers;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.StringRes;

import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;

import java.util.ArrayList;
import java.util.Locale;

/* Strings in the active language: the device language when the company offers it, else the company language */
public class Localization
{
    private static final String LanguageKey = "CSActiveLanguage";

    /**
     * The context object that localized was built from; null forces a rebuild on the next
     * getString.
     */
    private static Context localizedBase;
    private static Context localized;

    public static Context updateActiveLanguage(Context base)
    {
        return inLanguage(base, DefaultsManager.readStringFromFile(base, LanguageKey));
    }

    public static void setupAvailableLanguages(ArrayList<String> availableLanguages)
    {
        String device = Locale.getDefault().getLanguage();
        // Device language de with available [en, de] picks de; with [en] only, the company
        // language is used.
        String language = availableLanguages != null && availableLanguages.contains(device) ? device : AppSettings.getInstance().CSLocalizationLanguage;
        // A missing or empty language removes the key, so strings fall back to the context's own
        // locale.
        DefaultsManager.writeStringToFile(language == null || language.isEmpty() ? null : language, LanguageKey);
        localizedBase = null;
    }

    public static String getString(@StringRes int id)
    {
        Context base = AppSettings.getDefaultContext();
        // With no context there are no resources to read, so an empty string is returned.
        if (base == null) return "";
        if (base != localizedBase) {
            localized = inLanguage(base, DefaultsManager.readStringFromFile(base, LanguageKey));
            localizedBase = base;
        }
        return localized.getString(id);
    }

    public static String capitalizedSentence(@StringRes int id)
    {
        String text = getString(id);
        return text.isEmpty() ? text : text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    public static String capitalizeEachWord(@StringRes int id)
    {
        char[] chars = getString(id).toCharArray();
        boolean wordStart = true;
        for (int i = 0; i < chars.length; i++) {
            // Only a letter at the start or right after whitespace is uppercased: "pick up" gives
            // "Pick Up", while "(note)" is unchanged because the bracket clears the word start.
            if (wordStart && Character.isLetter(chars[i])) chars[i] = Character.toUpperCase(chars[i]);
            wordStart = Character.isWhitespace(chars[i]);
        }
        return new String(chars);
    }

    private static Context inLanguage(Context base, String language)
    {
        if (language == null) return base;
        Locale locale = Locale.forLanguageTag(language);
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        // No new context is created when the locale already matches the first configured one.
        if (locale.equals(configuration.getLocales().get(0))) return base;
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }
}
