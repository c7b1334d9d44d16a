package driver.insoftdev.androidpassenger.interfaces;

/**
 * Delivers one String; AccountManager passes error strings here, NoErr meaning success.
 */
public interface StringCallback { void onComplete(String value); }
