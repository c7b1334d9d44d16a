/*
 * Delivers an address string together with an error string.
 */
package driver.insoftdev.androidpassenger.interfaces;

public interface AddressCallback { void onComplete(String address, String error); }
