/*
 * Delivers a Date, a durationSeconds value and whether it was confirmed.
 */
package driver.insoftdev.androidpassenger.interfaces;

import java.util.Date;

public interface DatePickerCallback { void onComplete(Date date, Double durationSeconds, boolean confirmed); }
