/*
 * Delivers a Date together with an error string.
 */
package driver.insoftdev.androidpassenger.interfaces;

import java.util.Date;

public interface DateCallback { void onComplete(Date date, String error); }
