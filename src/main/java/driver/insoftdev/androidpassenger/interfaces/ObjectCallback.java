/*
 * Delivers an untyped result object together with an error string.
 */
package driver.insoftdev.androidpassenger.interfaces;

public interface ObjectCallback { void onComplete(Object result, String error); }
