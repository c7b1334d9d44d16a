/*
 * Delivers a Double and an error string; fetchBalance passes null on failure.
 */
package driver.insoftdev.androidpassenger.interfaces;

public interface DoubleCallback { void onComplete(Double value, String error); }
