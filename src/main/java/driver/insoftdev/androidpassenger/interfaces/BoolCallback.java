/*
 * Delivers one Boolean; confirmClientAccount passes true when confirmed, false when cancelled.
 */
package driver.insoftdev.androidpassenger.interfaces;

public interface BoolCallback { void onComplete(Boolean value); }
