/*
 * Callback that receives a single Integer through onComplete.
 */
package driver.insoftdev.androidpassenger.interfaces;

public interface IntegerCallback { void onComplete(Integer value); }
