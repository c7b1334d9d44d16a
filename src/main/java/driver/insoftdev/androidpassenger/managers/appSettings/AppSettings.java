/*
 * Holds the passenger app's configuration in one process-wide instance plus static fields, and
 * fills it from local files and the server. At startup initSettings restores the company ID, the
 * last environment and the cached API base URLs, so baseURL and apiURL work before any network
 * call. fetchSettings then refreshes the base URLs, loads the remote config, picks the live or
 * test environment for this app version and hands the records to readApplicationSettings.
 * readApplicationSettings ends by calling readPaymentMethodsFromJson, which publishes the payment
 * method lists to PaymentManager. Callers read the public fields directly afterwards; getADRule
 * and getPaymentDetails query the server separately.
 */
package driver.insoftdev.androidpassenger.managers.appSettings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.location.Location;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import driver.insoftdev.androidpassenger.Config;
import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.interfaces.ADRuleBlock;
import driver.insoftdev.androidpassenger.interfaces.DateCallback;
import driver.insoftdev.androidpassenger.interfaces.StringCallback;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.DefaultsManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.calling.CallingManager;
import driver.insoftdev.androidpassenger.managers.model.BookingExtraField;
import driver.insoftdev.androidpassenger.managers.model.CustomClientField;
import driver.insoftdev.androidpassenger.managers.model.PaymentMethod;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter;
import driver.insoftdev.androidpassenger.managers.notification.SNotificationManager;
import driver.insoftdev.androidpassenger.managers.payment.PaymentManager;
import driver.insoftdev.androidpassenger.managers.tracking.TrackingManager;
import driver.insoftdev.androidpassenger.model.CancelReason;
import driver.insoftdev.androidpassenger.model.TutorialPage;
import driver.insoftdev.androidpassenger.model.booking.ADRule;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.booking.CustomChargeLabel;
import driver.insoftdev.androidpassenger.model.booking.TravelService;
import driver.insoftdev.androidpassenger.model.enums.CSBookingStatus;
import driver.insoftdev.androidpassenger.model.enums.CSCarRentalUnit;
import driver.insoftdev.androidpassenger.model.enums.CSPaymentMethod;
import driver.insoftdev.androidpassenger.model.enums.CSTrackingRoute;
import driver.insoftdev.androidpassenger.model.enums.CSTransportType;
import driver.insoftdev.androidpassenger.model.voucher.Voucher;
import driver.insoftdev.androidpassenger.serverQuery.SQGetADRule;
import driver.insoftdev.androidpassenger.serverQuery.SQGetConfig;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;
import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson;
import driver.insoftdev.androidpassenger.userInterface.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static driver.insoftdev.androidpassenger.managers.Localization.capitalizedSentence;

/**
 * Singleton store of configuration. Instance fields are overwritten on each settings read, while a
 * few values, such as the context, company ID and app version, live in static fields.
 */
public class AppSettings
{
    /* Singleton */
    public static AppSettings INSTANCE = new AppSettings();
    /**
     * Returns the instance created when the class is initialized, so every caller shares one set
     * of fields.
     */
    public static AppSettings getInstance() { return INSTANCE; }

    /**
     * Switches between the two environments and saves the choice under "CSLastEnvironment", which
     * initSettings reads back on the next launch. Any current value other than LIVE is switched to
     * LIVE.
     */
    public static void toggleAPI()
    {
        if (getInstance().CSEnvironment.equals(LIVE)) { getInstance().CSEnvironment = TEST; GlobalNotifier.displayInfoMessage("Switched to TEST"); }
        else { getInstance().CSEnvironment = LIVE; GlobalNotifier.displayInfoMessage("Switched to LIVE"); }

        DefaultsManager.writeStringToFile(getInstance().CSEnvironment, "CSLastEnvironment");
    }

    /**
     * The live URL is used only when the environment equals LIVE, and any other value selects the
     * test URL. Both URLs come from the cached files or from fetchAPIEndpoints, so they are null
     * until one of those has run.
     */
    public static String baseURL()
    {
        if (getInstance().CSEnvironment.equals(LIVE)) return getInstance().CSSessionLiveURL;
        return getInstance().CSSessionTestURL;
    }

    public static String apiURL()
    {
        // The suffix is appended with no separator, so the stored base URL must already end in
        // one.
        return baseURL() + "v1/client/";
    }

    public static String documentsURL()
    {
        return baseURL();
    }

    /* Applications Settings */
    public final static String LIVE = "live";
    public final static String TEST = "test";

    /**
     * Starts as LIVE. It is changed by initSettings from the saved file, by toggleAPI and by
     * setupAPIEndpoint, and it decides which of the two URLs below baseURL returns.
     */
    private String CSEnvironment = LIVE;
    /**
     * Both base URLs are set together by fetchAPIEndpoints, which also saves them so initSettings
     * can restore them at startup.
     */
    private String CSSessionLiveURL = null;
    private String CSSessionTestURL = null;

    private static Context defaultContext;
    private static BaseActivity defaultActivity;

    /**
     * Refreshed from the resource flag each time setDefaultContext runs.
     */
    public static boolean isTablet = false;

    public String CSPriceNotice;

    public String CSAppIDHere;

    public String CSAppCodeHere;

    public String CSApiKeyTomTom;

    public String CSFacebookAppID;

    public static Context getDefaultContext() {
        return defaultContext; }

    public static BaseActivity getDefaultActivity() {
        return defaultActivity; }

    public static void setDefaultActivity(BaseActivity defaultActivity) {
        AppSettings.defaultActivity = defaultActivity; }

    public static void setDefaultContext(Context context) {
        // isTablet is updated before the notification is posted, so observers of the new context
        // see the flag that matches it.
        defaultContext = context; isTablet = defaultContext.getResources().getBoolean(R.bool.isTablet);
        NotificationCenter.postNotification(NotificationCenter.CSNotificationAppSettingsNewContext); }

    /* Generic */
    public static String CSAppVersion = "";

    public static String CSBookingSource = "android-passenger";

    public static String CSApplicationType = "Psg";

    /**
     * Always stored lowercased and trimmed through setCSCompanyID.
     */
    private static String CSCompanyID;

    public static String getCSCompanyID() {
        return CSCompanyID; }

    public static void setCSCompanyID(String companyID) {
        // Normalizes the ID, so " AbC " becomes "abc", while null stays null.
        AppSettings.CSCompanyID = companyID != null ? companyID.toLowerCase().trim() : companyID; }

    public CancelReason CSADCancelReason;

    public String CSApiKeyGoogle;

    public String CSWeightSymbol;

    public boolean CSEnableChat;

    public List<String> CSBookingCancelStatuses;

    public JSONObject CSAutocompleteAliases;
    public Integer CSAutocompleteLetterCompletion;

    public Integer CSAutocompleteWaitingTimeCompletion;

    public Location CSAutocompleteCenter;

    public Integer CSAutocompleteRadius;

    public List<Country> CSAutocompleteCountries;

    public boolean CSAutocompleteCenteredMapPin;

    /**
     * Replaced from the global durationUnitOfMeasure setting whenever application settings are
     * read.
     */
    public String CSCarRentalSystem = CSCarRentalUnit.Day;

    public String CSCompanyLogoURL;

    /* SETTINGS: COMPANY */
    public String CSCompanyName;

    public String CSCompanyEmail;

    public String CSCompanyWebsite;

    public String CSCompanyAddress;

    public String CSCompanyPhoneNumber1;

    public String CSCompanyPhoneNumber2;

    public String CSCompanyPhoneNumber3;

    public String CSDisplayedMap;

    /**
     * Only a Google map takes a style from the server; every other case resets this to "standard".
     */
    public String CSDisplayedMapStyle = "standard";

    public Location CSMapCenter = null;

    public String CSLeafletTileServer;

    /**
     * Read from map.driverUpdateThreshold, defaulting to 15 when the key is absent.
     */
    public Long CSGPSOfflineRemovalTreshold;

    /* SETTINGS: LOCALIZATION */
    public String CSLocalizationCountryLong;

    public String CSLocalizationCountryShort;

    public String CSLocalizationCountryISO3;

    public String CSLocalizationDialingPrefix;

    public String CSLocalizationCurrencySymbol;

    public String CSLocalizationCurrencySymbolPosition;

    public String CSLocalizationCurrencyCode;

    public String CSLocalizationLanguage;
    public String CSCompanyTimeZone;

    /* SETTINGS: MOBILE APP */
    public boolean CSBookRequiresCreditCard;

    public String CSCompanySupportEmail;

    /**
     * 1 for metric (km) and 2 for imperial (mi), as chosen in readApplicationSettings from the
     * global unitOfMeasure text.
     */
    public int CSUnitSystem;

    public String CSUnitOfMeasureSymbol;

    public boolean CSGPSPickup;

    public List<Integer> CSAvailableTravelServices;

    public boolean CSDisplayDrivers;

    public boolean CSEnableGoogleSignIn = false;

    public boolean CSTutorialEnabled = false;
    /**
     * Stays the previous list when the tutorial pages fail to parse. CSTutorialEnabled is turned
     * off whenever this ends up null or empty.
     */
    public ArrayList<TutorialPage> CSTutorialPages = new ArrayList<>();

    public boolean CSHideDevCredit = false;

    public String CSAppBackgroundPortraitURL = "";

    public String CSAppBackgroundLandscapeURL = "";

    public String CSCustomSupportEmail = "";

    public boolean CSHideDriverRating = false;

    /**
     * The field starts as Hubble, but a settings read replaces it and uses Line as the default
     * when the key is missing.
     */
    public String CSTrackingRouteType = CSTrackingRoute.Hubble;

    public boolean CSTrackingEnabled = true;

    public boolean CSSimpleFormEnableMyLocationSearchBarIcon;

    public boolean CSAskForRatingOnlyWhenTracking;

    public boolean CSSimpleBookingFormDisplayCarShortDescription;

    public static boolean CSShouldAskForFavoritesAlias = true;

    /* Payment Methods */
    public Double CSWalletRechargeMinValue;

    public String CSRechargeWalletPaymentMethod;

    public boolean CSWalletEnabled;

    /* Payment Provider Keys */
    public String CSPaymentStripeSecretKey;

    public String CSPaymentStripePublicKey;

    public String CSPaymentWorldPayClientKey;

    public boolean CSPaymentPreauthEnabled;

    public String CSMyTMoneyPublicKey;

    public String CSMyTMoneyAppID;

    public String CSMyTMoneyApiKey;

    public String CSPaymentPayHostID;

    public String CSPaymentPayHostPassword;

    public String CSPayTabsSecretKey;

    public String CSPayTabsMerchantEmail;

    public String CSPaymentAutomaticCreditStatus;

    /* Instantiation */
    private AppSettings() {
        // INSTANCE is still null while the static initializer builds the first object, so only
        // that construction passes and any later one throws.
        if (INSTANCE != null)
            throw new IllegalStateException("Already instantiated");
    }

    /**
     * Must run before fetchSettings, because it supplies the context used by the config query and
     * restores the saved environment and URLs.
     */
    public static void initSettings(final Context context)
    {
        defaultContext = context;

        // An empty stored company ID is replaced by the built-in one and saved, so later launches
        // read the saved value.
        if (DefaultsManager.getDefaultCompanyID().equals("")) DefaultsManager.setDefaultCompanyID(Config.CSHCompanyID);
        AppSettings.setCSCompanyID(DefaultsManager.getDefaultCompanyID());

        try {
            // If the package lookup fails, the exception is swallowed and CSAppVersion keeps its
            // earlier value, which starts as "". setupAPIEndpoint uses this version as a lookup
            // key.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            CSAppVersion = packageInfo.versionName;
        } catch (Exception e) {
        }

        String lastAPI = DefaultsManager.readStringFromFile("CSLastEnvironment");
        // A missing file keeps the LIVE default. A saved value is restored as written, even if it
        // is neither constant.
        if (lastAPI != null) getInstance().CSEnvironment = lastAPI;

        // May be null on a first launch, before fetchAPIEndpoints has saved anything.
        getInstance().CSSessionLiveURL = DefaultsManager.readStringFromFile("CSLastApiLive");
        getInstance().CSSessionTestURL = DefaultsManager.readStringFromFile("CSLastApiTest");

        TrackingManager.getInstance();
        SNotificationManager.getInstance();
        // Default colors are set first so the cached colors loaded next can override them. Any
        // color missing from the cache keeps its default.
        ColorManager.initDefaultColors();
        ColorManager.loadCachedColors();

        CallingManager.initialize();
    }

    /**
     * Asks the server for its clock. On success the callback gets a Date built from
     * "records.timestamp", which is in seconds and is multiplied by 1000L to give milliseconds, so
     * 1,600,000,000 becomes 1,600,000,000,000. On a failed request the callback gets null with the
     * error string.
     */
    public static void getServerDate(final DateCallback dateCallback)
    {
        final ServerQuery serverQuery = new ServerQuery(0);
        serverQuery.overwriteResource( baseURL() + "v1/global/public/time");
        serverQuery.setResultCallback(new SQResult() {
            @Override
            public void onComplete() {
                if ( serverQuery.errorString.equals(SQError.NoErr) ) {

                    // Starts as the device's current time, so if the timestamp cannot be parsed
                    // the callback still gets a non-null Date, with the exception message as the
                    // error.
                    Date date = new Date();
                    try {
                        date = new Date(serverQuery.serverResponse.getJSONObject("records").getLong("timestamp") * 1000L );
                    } catch (Exception e) {
                        serverQuery.errorString = e.getLocalizedMessage();
                    }

                    if (dateCallback != null) dateCallback.onComplete(date, serverQuery.errorString);
                }
                else if (dateCallback != null) dateCallback.onComplete(null, serverQuery.errorString);
            }
        });
        serverQuery.start();
    }

    /**
     * Chains three steps: refresh the base URLs, fetch the config (possibly served from cache),
     * then pick the environment and parse the settings. The completion receives NoErr or the first
     * error, and it fires even when the config request fails, with that request's error string.
     */
    public void fetchSettings(final StringCallback completionBlock)
    {
        fetchAPIEndpoints(new SQResult() {
            public void onComplete() {
                // Built inside the endpoint callback so the config query runs only after the base
                // URLs have been refreshed.
                final SQGetConfig getConfig = new SQGetConfig(getDefaultContext());

                // cache the config for one week
                getConfig.setForcedCache( true, new Date(new Date().getTime() + DateUtils.WEEK_IN_MILLIS));
                getConfig.getConfig(new SQResult() {
                    @Override
                    public void onComplete() {
                        if (getConfig.errorString.equals(SQError.NoErr))
                        {
                            // pick the live or test environment for this app version
                            setupAPIEndpoint(getConfig.records);

                            // read the application settings
                            getConfig.errorString = readApplicationSettings(getConfig.records);
                        }
                        // After a successful fetch, the error string passed on is the result of
                        // readApplicationSettings, which replaces the query's own value.
                        if (completionBlock != null) completionBlock.onComplete(getConfig.errorString);
                    }
                });
            }
        });
    }

    /***
     *  Loads the live and test API base URLs, falling back to the Config ones on error.
     */
    public void fetchAPIEndpoints(final SQResult callback)
    {
        // Queries a fixed endpoint outside the configured API base, because that base is what this
        // call resolves.
        final ServerQuery serverQuery = new ServerQuery(0);
        serverQuery.overwriteResource("https://api-config.example/API/driver_api_uri.json");
        serverQuery.start(new SQResult() {
            public void onComplete() {
                if ( serverQuery.errorString.equals(SQError.NoErr) )
                {
                    // Keys missing from a successful response fall back to the built-in Config
                    // URLs, just as a failed request does.
                    CSSessionLiveURL = CustomGson.optString(serverQuery.serverResponse, "live", Config.CSServerLiveURL);
                    CSSessionTestURL = CustomGson.optString(serverQuery.serverResponse, "test", Config.CSServerTestURL);
                }
                else {
                    CSSessionLiveURL = Config.CSServerLiveURL;
                    CSSessionTestURL = Config.CSServerTestURL;
                }

                // Saved on both the success and the failure path, so the next launch starts with
                // the last URLs used.
                DefaultsManager.writeStringToFile(CSSessionLiveURL, "CSLastApiLive");
                DefaultsManager.writeStringToFile(CSSessionTestURL, "CSLastApiTest");

                // The callback fires on every path, so the config fetch in fetchSettings always
                // proceeds.
                if (callback != null) callback.onComplete();
            }
        });
    }

    /**
     * Selects the environment from app.mobile.versionControl. The first entry in android.passenger
     * that has a key equal to this app's version name supplies it; otherwise the "default" value
     * is used. Only "live" maps to LIVE, any other value to TEST, and any missing level of the
     * structure forces LIVE. Example: version "2.3" with entries [{"2.1":"test"},{"2.3":"live"}]
     * skips the first entry, because getString throws and is ignored, and then takes live.
     */
    private void setupAPIEndpoint(JSONObject records)
    {
        try {

            JSONObject app_mobile = records.getJSONObject("app").getJSONObject("mobile");
            String globalEnvironment = app_mobile.getJSONObject("versionControl").getString("default");

            if (globalEnvironment == null) globalEnvironment = LIVE;

            String passengerEnv = null;
            JSONArray passengerVersionsArray = app_mobile.getJSONObject("versionControl").getJSONObject("android").getJSONArray("passenger");
            if (passengerVersionsArray != null) {

                for (int i = 0; i < passengerVersionsArray.length(); i++) {
                    JSONObject currentVersion = passengerVersionsArray.getJSONObject(i);
                    try {
                        // getString throws when this entry has no key for the version, and the
                        // inner catch moves on to the next entry.
                        passengerEnv = currentVersion.getString(AppSettings.CSAppVersion);
                        if (passengerEnv != null) break;
                    } catch (Exception ignored) {
                    }
                }
            }

            if (passengerEnv == null) passengerEnv = globalEnvironment;
            if (passengerEnv.equals(LIVE)) CSEnvironment = LIVE;
            else CSEnvironment = TEST;

        } catch (Exception ignored) {
            CSEnvironment = LIVE;
        }
    }

    /**
     * Copies each config section into fields, mostly with optX defaults, so a missing key takes a
     * default instead of failing. Several steps are wrapped in try blocks so one bad section does
     * not stop the rest. Some fields are left untouched when their section fails, keeping values
     * from an earlier read. The order matters near the end: the wallet settings and the automatic
     * credit status must be set before readPaymentMethodsFromJson runs.
     */
    public String readApplicationSettings(JSONObject records)
    {
        String errorString = SQError.NoErr;

        // SETTINGS: GLOBAL
        JSONObject global = records.optJSONObject("global");
        JSONObject global_company = global.optJSONObject("company");

        JSONObject passengerApplication = records.optJSONObject("passengerApplication");
        JSONObject localization = records.optJSONObject("localization");
        JSONObject map = records.optJSONObject("map");

        JSONObject backofficeApplication = records.optJSONObject("backofficeApplication");

        JSONObject clientApplication = records.optJSONObject("clientApplication");
        JSONObject booking = records.optJSONObject("booking");
        // Replaced by an empty object, so the optInt and optDouble reads on it later fall back to
        // their defaults.
        if (clientApplication == null) clientApplication = new JSONObject();

        /* SETTINGS: GLOBAL */
        CSCarRentalSystem = CustomGson.optString(global, "durationUnitOfMeasure", CSCarRentalUnit.Day);

        // The company fields fall back to the localized "unspecified" text, except the logo, which
        // becomes null when absent.
        CSCompanyLogoURL = global_company.optString("logo", null);
        CSCompanyName = global_company.optString("name", capitalizedSentence(R.string.unspecified));
        CSCompanyEmail = global_company.optString("email", capitalizedSentence(R.string.unspecified));
        CSCompanyWebsite = global_company.optString("website", capitalizedSentence(R.string.unspecified));
        CSCompanyAddress = global_company.optString("address", capitalizedSentence(R.string.unspecified));
        CSCompanyPhoneNumber1 = global_company.optString("phoneNumber1", capitalizedSentence(R.string.unspecified));
        CSCompanyPhoneNumber2 = global_company.optString("phoneNumber2", capitalizedSentence(R.string.unspecified));
        CSCompanyPhoneNumber3 = global_company.optString("phoneNumber3", capitalizedSentence(R.string.unspecified));

        // The "webSiteAddress" key takes precedence. When it is absent, the value read from
        // "website" just above, or its fallback, is kept.
        CSCompanyWebsite = global_company.optString("webSiteAddress", CSCompanyWebsite);

        // settings for map
        try
        {
            // Only these two providers can be selected. Names in the server list that are not in
            // it are skipped.
            List<String> configuredMaps = new ArrayList<String>();
            configuredMaps.add("google");
            configuredMaps.add("openstreet");

            JSONArray displayedMapArray = passengerApplication.optJSONArray("displayedMap");
            // The passenger application setting wins. The map section's list is used only when the
            // first one is absent, and a missing second list throws into the openstreet fallback
            // below.
            if (displayedMapArray == null) displayedMapArray = map.getJSONArray("displayedMap");

            // Takes the first supported entry. For ["other","openstreet","google"] the result is
            // openstreet with style "standard". CSDisplayedMap is not cleared before the loop, so
            // when nothing matches, a value from an earlier read remains.
            for (int i = 0; i < displayedMapArray.length(); i++) {
                String map_provider = displayedMapArray.getString(i);
                if (configuredMaps.contains(map_provider)) {
                    CSDisplayedMap = map_provider;
                    break;
                }
            }

            if (CSDisplayedMap == null)
            {
                CSDisplayedMap = "openstreet";
                CSDisplayedMapStyle = "standard";
            }
            else if (CSDisplayedMap.equals("google")) {
                CSDisplayedMapStyle = CustomGson.optString(map, "googleMapType", "standard");
            }
            else {
                CSDisplayedMapStyle = "standard";
            }
        }
        catch (Exception e)
        {
            // if we cannot fetch the displayed map setting, we default to openstreet.
            CSDisplayedMap = "openstreet";
            CSDisplayedMapStyle = "standard";
        }

        CSGPSOfflineRemovalTreshold = map.optLong("driverUpdateThreshold", 15L);

        // settings from app
        try {
            JSONObject app = records.getJSONObject("app");

            // A missing app section leaves the support email from the previous read.
            CSCompanySupportEmail = app.optString("email", capitalizedSentence(R.string.unspecified));
        }
        catch (Exception e) {
        }

        // Custom colors are the exception: they apply only when the server sends useDefaultColors
        // as 0.
        boolean useDefaultColors = passengerApplication.optInt("useDefaultColors", 1) == 1;

        JSONObject advanced = passengerApplication.optJSONObject("advancedCustomization");
        if (advanced != null)
        {
            CSAppBackgroundPortraitURL = advanced.optString("appBackgroundPortraitURL", "");
            CSAppBackgroundLandscapeURL = advanced.optString("appBackgroundLandscapeURL", "");
            // Falls back to the support email read just above, so that read has to come first.
            CSCustomSupportEmail = advanced.optString("supportEmail", CSCompanySupportEmail);
            // Defaults to hidden (1) when the advanced block exists but the key is absent. Without
            // the block, all four fields keep their previous values.
            CSHideDevCredit = advanced.optInt("hideDevCredit", 1) == 1;
        }

        JSONObject newLayout = passengerApplication.optJSONObject("newLayout");
        // An empty object lets the three flags below and the colors lookup use their defaults.
        if (newLayout == null) newLayout = new JSONObject();
        CSSimpleFormEnableMyLocationSearchBarIcon = newLayout.optInt("enableMyLocationPicker", 0) == 1;
        CSAskForRatingOnlyWhenTracking = newLayout.optInt("askForDriverRatingOnlyAfterTracking", 1) == 1;
        CSSimpleBookingFormDisplayCarShortDescription = newLayout.optInt("displayCarTypeDescription", 1) == 1;

        JSONObject newLayoutColours = newLayout.optJSONObject("colors");
        if ( !useDefaultColors && newLayoutColours != null)
        {
            // Each missing color uses the listed hex default. The full set is then cached, so the
            // next initSettings loads these colors instead of the defaults.
            ColorManager.successColor = Color.parseColor(newLayoutColours.optString("success", "#A9C300"));
            ColorManager.failColor = Color.parseColor(newLayoutColours.optString("fail", "#D75A4D"));
            ColorManager.controlsColor = Color.parseColor(newLayoutColours.optString("controls", "#FF7900"));
            ColorManager.themeColor = Color.parseColor(newLayoutColours.optString("theme", "#0773BB"));
            ColorManager.secondaryThemeColor = Color.parseColor(newLayoutColours.optString("secondaryTheme", "#FFFFFF"));
            ColorManager.labelsColor = Color.parseColor(newLayoutColours.optString("labels", "#888888"));
            ColorManager.textColor = Color.parseColor(newLayoutColours.optString("text", "#000000"));
            ColorManager.menuTextColor = Color.parseColor(newLayoutColours.optString("menu", "#FFFFFF"));

            ColorManager.saveCachedColors();
        }
        else
        {
            // Any earlier custom colors are replaced by the defaults when custom colors are off or
            // not supplied.
            ColorManager.initDefaultColors();
        }

        /* SETTINGS: LOCALIZATION */
        CSCompanyTimeZone = localization.optString("timezone");

        CSLocalizationCountryLong = localization.optString("countryLongName");
        CSLocalizationCountryShort = localization.optString("countryShortCode");
        CSLocalizationCountryISO3 = localization.optString("3ISOCode");

        CSLocalizationDialingPrefix = localization.optString("internationalPrefix", "00");

        CSLocalizationLanguage = localization.optString("language");

        CSLocalizationCurrencyCode = localization.optString("currencyStringCode");
        CSLocalizationCurrencySymbol = localization.optString("currencySymbol");
        CSLocalizationCurrencySymbolPosition = localization.optString("currencySymbolLocation", "left");

        ArrayList<String> availableLanguages = null;
        try {
            // A missing array makes toString throw, the catch ignores it, and null is passed on to
            // Localization.setupAvailableLanguages.
            String languages = localization.optJSONArray("availableLanguages").toString();
            Gson gson = new Gson();
            availableLanguages = gson.fromJson(languages, new TypeToken<ArrayList<String>>() { }.getType());
        } catch (Exception e) {

        }
        Localization.setupAvailableLanguages(availableLanguages);

        /* SETTINGS: MOBILE APP */
        CSBookRequiresCreditCard = passengerApplication.optInt("book_requires_credit_card", 0) == 1;

        CSPriceNotice = passengerApplication.optString("priceNotice", null);

        CSAutocompleteCenteredMapPin = passengerApplication.optInt("centeredAutocompleteMapPin", 1) == 1;

        CSDisableRegistration = passengerApplication.optInt("disableRegistration", 0) == 1;

        String measurement = global.optString("unitOfMeasure");
        // The check is case-insensitive and matches a substring, so "Imperial (US)" gives 2 and
        // "mi". Anything else, including "", gives metric.
        if (measurement.toLowerCase().contains("imperial"))
        {
            CSUnitSystem = 2;
            CSUnitOfMeasureSymbol = "mi";
        }
        else
        {
            CSUnitSystem = 1;
            CSUnitOfMeasureSymbol = "km";
        }

        CSWeightSymbol = CustomGson.optString(global, "weightUnitOfMeasure", "kg");

        CSGPSPickup = passengerApplication.optInt("useGpsForPickup", 0) == 1;

        try {
            Gson gson = new Gson();
            String statuses = passengerApplication.optJSONArray("bookingCancelStatuses").toString();

            CSBookingCancelStatuses = gson.fromJson(statuses, new TypeToken<ArrayList<String>>() { }.getType());
        } catch (Exception e) {
            // A missing or unparsable list leaves only the Unallocated status. Arrays.asList
            // returns a fixed-size list, so callers cannot add to it.
            CSBookingCancelStatuses = Arrays.asList(CSBookingStatus.Unallocated);
        }

        try {
            Gson gson = new Gson();
            String services = passengerApplication.optJSONArray("availableTravelServices").toString();

            CSAvailableTravelServices = gson.fromJson(services, new TypeToken<ArrayList<Integer>>() { }.getType());
        } catch (Exception e) {
            CSAvailableTravelServices = new ArrayList<>();
        }

        // The server flag is inverted: drivers are shown unless hideDriversOnMap is exactly 1.
        CSDisplayDrivers = passengerApplication.optInt("hideDriversOnMap", 0) != 1;
        CSEnableGoogleSignIn = passengerApplication.optInt("enableGoogleLogin", 0) == 1;
        // One server value sets all three corner radii, defaulting to 3.
        ColorManager.SIMPLE_RADIUS = passengerApplication.optInt("cornerRadiusUI", 3);
        ColorManager.INPUT_RADIUS = ColorManager.SIMPLE_RADIUS;
        ColorManager.NORMAL_RADIUS = ColorManager.SIMPLE_RADIUS;
        CSHideDriverRating = passengerApplication.optInt("hideDriverRating", 0) == 1;

        boolean is_tutorial_enabled = passengerApplication.optInt("tutorialEnabled", 0) == 1;
        CSTutorialEnabled = is_tutorial_enabled;
        // The tutorial stays enabled only if the flag is 1 and at least one page deserializes.
        if (is_tutorial_enabled)
        {
            try {
                Gson gson = new Gson();
                String pages = passengerApplication.optJSONArray("tutorialPages").toString();
                CSTutorialPages = gson.fromJson(pages, new TypeToken<ArrayList<TutorialPage>>() { }.getType());
            } catch (Exception e) {
            }

            if (CSTutorialPages == null || CSTutorialPages.size() == 0)
            {
                CSTutorialEnabled = false;
            }
        }

        CSTrackingRouteType = CustomGson.optString(passengerApplication, "trackingRouteType", CSTrackingRoute.Line);
        // Tracking is on unless trackingDisabled is non-zero.
        CSTrackingEnabled = passengerApplication.optInt("trackingDisabled", 0) == 0;

        String fancyFingerprintLogin = CustomGson.optString(passengerApplication, "fancyFingerprintLogin", "email");
        // Any value other than the two known ones is forced to "fingerprint". The result is saved
        // under "CSFancyFingerprint" for the login screens.
        if (!fancyFingerprintLogin.equals("fingerprint") && !fancyFingerprintLogin.equals("email"))
        {
            fancyFingerprintLogin = "fingerprint";
        }
        DefaultsManager.writeStringToFile(fancyFingerprintLogin, "CSFancyFingerprint");

        /* SETTINGS: Keys */
        try {
            // Each lookup chains optJSONObject, so a missing level throws a NullPointerException.
            // The catch swallows it, keys assigned before the failure keep their new values, and
            // the rest keep their old ones.
            CSApiKeyGoogle = records.optJSONObject("api").optJSONObject("google").optString("apiKeyPassengerAndroid", "");

            // Here API Keys
            CSAppIDHere = records.optJSONObject("api").optJSONObject("developerHere").optString("app_id", "");
            CSAppCodeHere = records.optJSONObject("api").optJSONObject("developerHere").optString("app_code", "");

            // TomTom Key
            CSApiKeyTomTom = records.optJSONObject("api").optJSONObject("tomtom").optString("apiKey", "");

            JSONObject facebook = records.optJSONObject("api").optJSONObject("facebook");
            try {
                CSFacebookAppID = facebook.optString("appId", "");
            } catch (Exception e) {}

        } catch (Exception e) {}

        try {
            CSFlightStatusID = records.optJSONObject("api").optJSONObject("flightStatus").optString("appId", "");
            CSFlightStatusKey = records.optJSONObject("api").optJSONObject("flightStatus").optString("appKey", "");
        } catch (Exception e) {}

        try {
            // The enabled flag may arrive as a number or a boolean. optInt gives -1 when the value
            // is absent or not numeric, and the boolean read is tried only then, so 1 enables,
            // true enables through the second read, and a missing section disables.
            int enableLoyalty = records.optJSONObject("api").optJSONObject("vouchersRules").optInt("enabled", -1);
            if (enableLoyalty == -1) CSEnableLoyaltyVoucher = records.optJSONObject("api").optJSONObject("vouchersRules").optBoolean("enabled", false);
            else CSEnableLoyaltyVoucher = enableLoyalty == 1;
        } catch (Exception e) {CSEnableLoyaltyVoucher = false;}

        /* SETTINGS: Map */
        CSLeafletTileServer = records.optJSONObject("map").optString("openStreetTileServerDNS", null);

        // Missing coordinates give 0,0, because a fresh Location is created on every read.
        CSMapCenter = new Location("");
        CSMapCenter.setLatitude( records.optJSONObject("map").optDouble("centerLat", 0) );
        CSMapCenter.setLongitude( records.optJSONObject("map").optDouble("centerLng", 0) );

        /* SETTINGS: Notification server */
        CSNotificationServerHost = records.optJSONObject("node").optString("host", "");
        // Missing node keys give "" and port 0.
        CSNotificationServerPort = records.optJSONObject("node").optInt("port", 0);
        CSNotificationServerProtocol = records.optJSONObject("node").optString("protocol", "");

        /* SETTINGS: Auto dispatch cancel reason */
        try {
            // Picks the first enabled cancel reason whose key equals
            // clientApplication.autoDispatchCancelReasonKey. The reasons use short keys: k for
            // key, e for enabled, r for text. Example: with target 4, {"k":4,"e":0} is skipped and
            // a later {"k":4,"e":1} is chosen. If none matches, or either key is absent,
            // CSADCancelReason keeps its previous value.
            JSONArray cancelReasons = booking.getJSONArray("cancelReasons");
            Integer autoDispatchReasonKey = clientApplication.getInt("autoDispatchCancelReasonKey");
            for (int i = 0; i < cancelReasons.length(); i++)
            {
                JSONObject reasonObject = cancelReasons.getJSONObject(i);
                CancelReason reason = new CancelReason();
                reason.key = reasonObject.optInt("k", 0);
                reason.enabled = reasonObject.optInt("e", 0) == 1;
                reason.reason = reasonObject.optString("r", "INVALID_REASON");
                reason.driver_invisible = reasonObject.optInt("driver_invisible", 0) == 1;
                // reason.key is an Integer, so equals compares values, not object identity.
                if (reason.enabled && reason.key != null && reason.key.equals(autoDispatchReasonKey)) {
                    CSADCancelReason = reason;
                    break;
                }
            }
        } catch (Exception e) { }

        /* SETTINGS: Autocomplete for location */
        try {
            // Defaults to 3 letters and 500, and a missing app section keeps the previous values.
            CSAutocompleteLetterCompletion = records.getJSONObject("app").optInt("minimumLetterCompletition", 3);
            CSAutocompleteWaitingTimeCompletion = records.getJSONObject("app").optInt("minimumWaittingTimeCompletition", 500);
        } catch (Exception e) {

        }

        // The center, radius and country list are reset first, so restrictions from an earlier
        // read cannot leak in when this section is absent.
        CSAutocompleteCenter = new Location("");
        CSAutocompleteRadius = 0;
        CSAutocompleteCountries = new ArrayList<Country>();

        JSONObject autocompleteRestrictions = records.optJSONObject("autocomplete");
        try {
            JSONObject autocompleteBoundRegion = autocompleteRestrictions.getJSONObject("boundRegion");
            CSAutocompleteCenter.setLatitude(autocompleteBoundRegion.optDouble("lat", 0));
            CSAutocompleteCenter.setLongitude(autocompleteBoundRegion.optDouble("lng", 0));
            CSAutocompleteRadius = autocompleteBoundRegion.optInt("radius", 0);
        } catch (Exception e) {
            CSAutocompleteCenter.setLatitude(0);
            CSAutocompleteCenter.setLongitude(0);
            CSAutocompleteRadius = 0;
        }
        try {
            Gson gson = CustomGson.get();

            // A bad country entry throws out of the whole loop. Countries added before it stay,
            // and the rest are lost.
            JSONArray restrictionArray = autocompleteRestrictions.getJSONArray("countries");
            for (int i = 0; i < restrictionArray.length(); i++)
            {
                Country country = gson.fromJson(restrictionArray.getJSONObject(i).toString(), Country.class);
                if (country != null) CSAutocompleteCountries.add(country);
            }

        } catch (Exception e) { }

        CSAutocompleteAliases = records.optJSONObject("autocompleteAliases");

        // Read here because readPaymentMethodsFromJson, called at the end, uses it to filter
        // pay-later methods. The default is Unallocated.
        CSPaymentAutomaticCreditStatus = records.optJSONObject("driverApplication").optString("automatic_credit_payment_status", CSBookingStatus.Unallocated);

        JSONObject sms = records.optJSONObject("sms");

        try {
            // Missing sms, conf or twilio levels, or a missing enabled key, all give false.
            CSEnableTwilio = sms.getJSONObject("conf").getJSONObject("twilio").getInt("enabled") == 1;
        } catch (Exception e) { CSEnableTwilio = false; }

        /* SETTINGS: Referral */
        try {
            JSONObject referralVoucher = backofficeApplication.getJSONObject("referralVoucher");

            // On any failure, enabled, type and value are reset to off, TYPE_VALUE and 0.
            // CSReferalVoucherForFriend keeps its prior value.
            CSReferalEnabled = referralVoucher .getInt("enabled") == 1;

            CSReferalVoucherType = referralVoucher .getInt("type");
            CSReferalVoucherForFriend = referralVoucher.optInt("voucherForParent", 0) == 1;

            CSReferalVoucherValue = referralVoucher .getDouble("value");
        } catch (Exception e) { CSReferalEnabled = false; CSReferalVoucherType = Voucher.TYPE_VALUE; CSReferalVoucherValue = 0; }

        CSEnableSMSConfirmation = backofficeApplication.optInt("enableConfirmation", 0) == 1;
        CSEnableEmailConfirmation = backofficeApplication.optInt("enableEmailConfirmation", 0) == 1;
        // Chat is enabled only when disableMobileAppsChat is 0, which is also the default. Any
        // other number disables it.
        CSEnableChat = clientApplication.optInt("disableMobileAppsChat", 0) == 0;

        CSCompanyCustomerServiceURL = CustomGson.optString(backofficeApplication, "customerServiceURL", null);

        /* SETTINGS: Wallet */
        CSWalletEnabled = clientApplication.optInt("walletEnabled", 0) == 1;
        // Defaults to 10 when the key is absent.
        CSWalletRechargeMinValue = clientApplication.optDouble("walletMinRecharge", 10);

        CSRechargeWalletPaymentMethod = CustomGson.optString(clientApplication, "walletRechargePaymentMethod");
        // The wallet can stay enabled only when a recharge payment method is named.
        // readPaymentMethodsFromJson may still turn it off if that method is not available.
        if (CSRechargeWalletPaymentMethod == null) CSWalletEnabled = false;

        CSPaymentPreauthEnabled = clientApplication.optInt("preauthorization_enabled", 0) == 1;

        /* SETTINGS: Extra Client Fields */
        boolean enable_extra_client_fields = backofficeApplication.optInt("enableExtraClientField", 0) == 1;

        // Rebuilt on every read, so fields removed on the server disappear. The list stays empty
        // unless extra client fields are enabled.
        CSCustomClientFields = new ArrayList<CustomClientField>();
        if (enable_extra_client_fields)
        {
            JSONObject clientFields = records.optJSONObject("customClientLabels");
            if (clientFields != null)
            {
                Iterator<String> keys = clientFields.keys();

                while (keys.hasNext()) {
                    // The try is inside the loop, so an entry without a label or unique value is
                    // skipped alone and the other keys are still read.
                    try {
                        String key = keys.next();

                        CustomClientField clientField = new CustomClientField();
                        clientField.name = key;

                        clientField.label = clientFields.getJSONObject(key).getString("label");
                        clientField.unique = clientFields.getJSONObject(key).getInt("unique");

                        CSCustomClientFields.add(clientField);
                    }
                    catch (Exception e) {}
                }
            }
        }

        /* SETTINGS: Extra Booking Fields */
        boolean enable_extra_fields = booking.optInt("enableExtraFields", 0) == 1;

        // Each entry is deserialized from its JSON and named after its key. Null entries are
        // removed from its values. An entry whose values list is missing throws and is skipped by
        // itself.
        CSCustomBookingFields = new ArrayList<BookingExtraField>();
        if (enable_extra_fields)
        {
            JSONObject extra_fields = booking.optJSONObject("extraFields");
            if (extra_fields != null)
            {
                Iterator<String> field_ids = extra_fields.keys();
                Gson gson = CustomGson.get();

                while (field_ids.hasNext()) {
                    try {
                        String key = field_ids.next();

                        BookingExtraField extra_field = gson.fromJson(extra_fields.getJSONObject(key).toString(), BookingExtraField.class);
                        List<String> temp_values = new ArrayList<String>();
                        for (int i = 0; i < extra_field.values.size(); i++) {
                            if (extra_field.values.get(i) != null)
                                temp_values.add(extra_field.values.get(i));
                        }

                        extra_field.values = temp_values;
                        extra_field.name = key;

                        CSCustomBookingFields.add(extra_field);
                    }
                    catch (Exception e) { }
                }
            }
        }

        // Runs last, using the wallet flags and automatic credit status set above. Its error
        // string is ignored here, so this method still returns NoErr.
        readPaymentMethodsFromJson(records);
        return errorString;
    }

    public static boolean appIsRunning;
    public static boolean appInBackground;

    /**
     * Reports the automatic dispatch rule that applies to a booking, or null. It answers at once
     * without a request for rental services, for services whose enable_automatic_dispatch is not
     * 1, and for clients with a non-zero disable_ad. An unknown service (null) does not block the
     * request. The completion block is always called and must not be null.
     */
    public void getADRule(final Booking_Obj someBooking, final ADRuleBlock completionBlock)
    {
        TravelService travelService = AccountManager.getInstance().getTravelService(someBooking.Booking.id_service);
        if ((travelService != null && travelService.transport_type.equals(CSTransportType.Rental)) || ((travelService != null && travelService.enable_automatic_dispatch != 1))
            || AccountManager.getInstance().client.disable_ad != null && AccountManager.getInstance().client.disable_ad != 0)
        {
            completionBlock.onComplete(null);
            return;
        }

        SQGetADRule sqGetADRule = new SQGetADRule();
        sqGetADRule.Start(someBooking.pickupDate(), new SQResult() {
            @Override
            public void onComplete() {

                ADRule localRule = null;
                ADRule adRule = sqGetADRule.rule;
                // A rule is kept only when it is enabled (1), has rules, and allocates "auto";
                // otherwise the result stays null.
                if ( adRule != null && adRule.rules != null && adRule.enabled == 1 &&
                     adRule.rules.allocate != null && adRule.rules.allocate.equals("auto") )
                {

                    try {
                        // A non-positive accept timeout cancels the rule. The dispatch window is
                        // checked only when it starts a positive time before pickup.
                        if ( adRule.rules.acceptJobTimeout <= 0 ) adRule = null;
                        else if ( adRule.rules.startDispatchBeforePickupTime > 0 ) {

                            Date pickupDate = someBooking.pickupDate();
                            Date startTime = adRule.startDispatchDateForPickup(pickupDate);
                            Date stopTime = adRule.stopDispatchDateForPickup(pickupDate);

                            Date now = new Date();
                            // Both ends are exclusive: with a window from 10:00 to 10:30, a time
                            // of 10:15 keeps the rule, while exactly 10:00 or 10:30 drops it.
                            if ( now.compareTo(startTime) <= 0 || now.compareTo(stopTime) >= 0 )
                                adRule = null;
                        }
                        localRule = adRule;
                    } catch (Exception e) { }
                }

                completionBlock.onComplete(localRule);
            }
        });
    }

    /*** Payment Methods ***/
    public void getPaymentDetails(final StringCallback completionBlock)
    {
        // Requests the public config path and re-reads only the payment section of its records,
        // leaving the other settings unchanged.
        ServerQuery serverQuery = new ServerQuery(getDefaultContext(), 0);
        serverQuery.setPath("config/public");

        serverQuery.setResultCallback(new SQResult() {
            @Override
            public void onComplete() {
                // On success the query's error string is replaced by the parse result, which is
                // NoErr or a localized message.
                if (serverQuery.errorString.equals(SQError.NoErr)) serverQuery.errorString = readPaymentMethodsFromJson(serverQuery.serverResponse.optJSONObject("records"));

                if (completionBlock != null) completionBlock.onComplete(serverQuery.errorString);
            }
        });

        serverQuery.start();
    }

    /**
     * Builds the payment method lists and publishes them to PaymentManager. Without records or a
     * paymentMethods object it returns a localized error before changing anything, so the old
     * lists and keys stay. Otherwise it rebuilds the custom charges, filters the server's methods
     * by the supported names, reads provider keys for enabled methods and sorts each method into
     * the allowed, pay-later and wallet-recharge lists.
     */
    public String readPaymentMethodsFromJson(JSONObject records)
    {
        String error = SQError.NoErr;

        if (records == null || records.optJSONObject("paymentMethods") == null)
            return capitalizedSentence(R.string.get_payment_details_failed) + "\n" + capitalizedSentence(R.string.uderstand_server_response_failed);

        List<PaymentMethod> paymentMethods = new ArrayList<>();
        List<PaymentMethod> payLaterMethods = new ArrayList<>();
        List<PaymentMethod> walletRechargeMethods = new ArrayList<>();

        // A missing backofficeApplication section makes getJSONObject throw, which leaves charges
        // disabled.
        boolean enableECharges = false;
        try {
            enableECharges = records.getJSONObject("backofficeApplication").optInt("enableChargeExtras", 0) == 1;
        }catch (Exception e) { enableECharges = false; }

        // Reset on every parse. It stays empty unless enableChargeExtras is 1 and labels are
        // present, and each label is named after its key.
        CSCustomCharges = new ArrayList<CustomChargeLabel>();
        JSONObject clientCharges = records.optJSONObject("customChargesLabels");
        if (clientCharges != null && enableECharges)
        {
            Gson gson = new Gson();
            Iterator<String> keys = clientCharges.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    CustomChargeLabel chargeLabel = gson.fromJson(clientCharges.getJSONObject(key).toString(), CustomChargeLabel.class);
                    chargeLabel.name = key;
                    CSCustomCharges.add(chargeLabel);
                }
                catch (Exception e) {}
            }
        }

        // get supported payment methods
        List<String> supported = new ArrayList<>();
        // Only keys in this list are turned into payment methods. Any other key in the server
        // object is skipped.
        supported.add(CSPaymentMethod.Cash);
        supported.add(CSPaymentMethod.Braintree);
        supported.add(CSPaymentMethod.Instapago);
        supported.add(CSPaymentMethod.MCB);
        supported.add(CSPaymentMethod.Account);
        supported.add(CSPaymentMethod.Stripe);
        supported.add(CSPaymentMethod.WorldPay);
        supported.add(CSPaymentMethod.BankTransfer);
        supported.add(CSPaymentMethod.MyTMoney);
        supported.add(CSPaymentMethod.PayHost);
        supported.add(CSPaymentMethod.PayTabs);
        supported.add(CSPaymentMethod.Wallet);

        // get the allowed and the pay later payment methods
        List<String> allowedMethodNames = new ArrayList<>();
        List<String> payLaterMethodNames = new ArrayList<>();
        // A missing passengerApplication section would make this call throw, as it is outside any
        // try. When the arrays are missing, the name lists stay empty, so no method is allowed or
        // payable later.
        JSONArray allowedArray = records.optJSONObject("passengerApplication").optJSONArray("allowedPaymentMethods");
        if (allowedArray != null)
        {
            for (int i = 0; i < allowedArray.length(); i++) allowedMethodNames.add(allowedArray.optString(i, ""));
        }
        JSONArray payLaterArray = records.optJSONObject("passengerApplication").optJSONArray("payLaterPaymentMethods");
        if (payLaterArray != null)
        {
            for (int i = 0; i < payLaterArray.length(); i++) payLaterMethodNames.add(payLaterArray.optString(i, ""));
        }

        JSONObject methods = records.optJSONObject("paymentMethods");
        Iterator<String> keys = methods.keys();

        while( keys.hasNext() ) {
            String key = keys.next();

            if (!supported.contains(key)) continue;

            PaymentMethod paymentMethod = new PaymentMethod();
            try {
                JSONObject method = methods.getJSONObject(key);

                // enabled and name are required: if either is missing, getInt or getString throws
                // and the method is dropped below.
                boolean enabled = method.getInt("enabled") == 1;

                paymentMethod.enabled = enabled;
                paymentMethod.friendlyName = method.getString("name");
                paymentMethod.name = key;

                paymentMethod.icon = method.optString("icon", "");
                paymentMethod.type = method.optString("type", CSPaymentMethod.TypeCard);

                paymentMethod.paymentDescription = method.optString("description", "");

                paymentMethod.discount_type = method.optString("discount_type", CSPaymentMethod.DiscountNone);
                paymentMethod.discount_value = method.optDouble("discount_value", 0);

                // Provider keys are read only for enabled methods. A missing key field throws and
                // drops that method, and the other methods are still processed.
                if (enabled) {
                    if ( key.equals(CSPaymentMethod.Stripe) ) {
                        CSPaymentStripeSecretKey = methods.getJSONObject("stripe").getString("secretKey");
                        CSPaymentStripePublicKey = methods.getJSONObject("stripe").getString("publishableKey");
                    } else if ( key.equals(CSPaymentMethod.WorldPay) ) {
                        CSPaymentWorldPayClientKey = methods.getJSONObject("worldPay").getString("clientKey");
                    } else if ( key.equals(CSPaymentMethod.MyTMoney) ) {
                        CSMyTMoneyApiKey = methods.getJSONObject("mytmoney").getString("apiKey");
                        CSMyTMoneyPublicKey = methods.getJSONObject("mytmoney").getString("publicKey");
                        CSMyTMoneyAppID = methods.getJSONObject("mytmoney").getString("appId");
                    } else if ( key.equals(CSPaymentMethod.PayHost) ) {
                        CSPaymentPayHostID = methods.getJSONObject("payHost").getString("id");
                        CSPaymentPayHostPassword = methods.getJSONObject("payHost").getString("password");
                    } else if ( key.equals(CSPaymentMethod.PayTabs) ) {
                        CSPayTabsSecretKey = methods.getJSONObject("payTabs").getString("secretKey");
                        CSPayTabsMerchantEmail = methods.getJSONObject("payTabs").getString("merchantEmail");
                    } else if ( key.equals(CSPaymentMethod.Wallet) ) {
                        // The wallet method also needs the wallet to be enabled and a recharge
                        // method to be named, both set earlier by readApplicationSettings.
                        if (!CSWalletEnabled || CSRechargeWalletPaymentMethod == null) paymentMethod.enabled = false;
                    }
                }
            } catch (Exception e) {
                paymentMethod = null;
            }

            // Disabled or unreadable methods go into none of the three lists.
            if (paymentMethod == null || !paymentMethod.enabled) continue;

            // from allowedMethodNames we take only the allowed payment methods
            if (allowedMethodNames.contains(paymentMethod.name)) paymentMethods.add(paymentMethod);

            // payLaterMethodNames should not allow cash
            if (payLaterMethodNames.contains(paymentMethod.name) && !paymentMethod.type.equals(CSPaymentMethod.TypeCash) &&
                    (CSPaymentAutomaticCreditStatus.equals(CSBookingStatus.Unallocated) || !paymentMethod.canPayAtTheEnd()))
            {
                payLaterMethods.add(paymentMethod);
            }

            if (paymentMethod.name.equals(CSRechargeWalletPaymentMethod)) walletRechargeMethods.add(paymentMethod);
        }

        // The three new lists replace PaymentManager's lists as a whole.
        PaymentManager.paymentMethods = paymentMethods;
        PaymentManager.payLaterMethods = payLaterMethods;
        PaymentManager.walletMethods = walletRechargeMethods;

        // The wallet is turned off when no enabled method matches the recharge method name.
        if (walletRechargeMethods.size() == 0) CSWalletEnabled = false;

        return error;
    }

    public List<CustomClientField> CSCustomClientFields = new ArrayList<>();
    public List<BookingExtraField> CSCustomBookingFields = new ArrayList<>();
    /**
     * Has no initial value. It is set only by readPaymentMethodsFromJson, which getCharge relies
     * on having run.
     */
    public List<CustomChargeLabel> CSCustomCharges;

    /**
     * Linear search by name. Returns the first label whose name equals feeName, or null.
     */
    public CustomChargeLabel getCharge(String feeName)
    {
        for (CustomChargeLabel currentLabel : CSCustomCharges) {
            if (currentLabel.name.equals(feeName)) return currentLabel;
        }
        return null;
    }

    /**
     * Returns the first extra field named fieldName, or null. The list is empty until settings are
     * read with extra fields enabled.
     */
    public BookingExtraField getCustomBookingField(String fieldName)
    {
        for (BookingExtraField currentField : CSCustomBookingFields) {
            if (currentField.name.equals(fieldName)) return currentField;
        }
        return null;
    }

    /**
     * Returns null when no alias map has been loaded. Otherwise the result comes from the lookup
     * on that map.
     */
    public String getAutocompleteAlias(String point)
    {
        String alias = null;
        if (CSAutocompleteAliases != null) alias = CustomGson.optString(CSAutocompleteAliases, point);
        return alias;
    }

    /**
     * Builds one set per input point, in the same order. When no alias is found, the point itself
     * is used, so with aliases {"A":"Home"} the points ["A","B"] give (A, Home) and (B, B).
     */
    public List<AutocompleteAliasSet> createAutocompleteSets(List<String> points)
    {
        List<AutocompleteAliasSet> sets = new ArrayList<>();

        for (String point : points) {
            AutocompleteAliasSet alias = new AutocompleteAliasSet();
            alias.value = point;
            alias.alias = getAutocompleteAlias(point);

            if (alias.alias == null) alias.alias = point;

            sets.add(alias);
        }

        return sets;
    }

    public boolean CSReferalEnabled;
    public boolean CSReferalVoucherForFriend;
    public Integer CSReferalVoucherType;
    public double CSReferalVoucherValue;
    public boolean CSEnableSMSConfirmation = false;
    public boolean CSEnableEmailConfirmation = false;

    public boolean CSDisableRegistration = false;

    public boolean CSEnableLoyaltyVoucher = false;

    /**
     * Starts as true, but every settings read replaces it, with false whenever the SMS settings
     * are missing.
     */
    public Boolean CSEnableTwilio = true;

    public String CSCompanyCustomerServiceURL = null;

    /* Notification Servers */
    public String CSNotificationServerHost;
    /**
     * Set from node.port. The value 0 means the server sent no port.
     */
    public int CSNotificationServerPort;
    public String CSNotificationServerProtocol;

    /* Flight Status */
    public String CSFlightStatusKey;
    public String CSFlightStatusID;
}
