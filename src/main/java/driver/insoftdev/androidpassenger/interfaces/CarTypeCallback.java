/*
 * Callback that receives a single CarType through onComplete.
 */
package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.model.booking.CarType;

public interface CarTypeCallback { void onComplete(CarType carType); }
