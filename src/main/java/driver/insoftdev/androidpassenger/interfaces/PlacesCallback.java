/*
 * Delivers a raw, untyped ArrayList of places and an error string.
 */
package driver.insoftdev.androidpassenger.interfaces;

import java.util.ArrayList;

public interface PlacesCallback { void onComplete(ArrayList places, String error); }
