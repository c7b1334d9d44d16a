/*
 * Delivers a RouteCheckpoint together with an error string.
 */
package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.model.booking.RouteCheckpoint;

public interface RouteCheckpointCallback { void onComplete(RouteCheckpoint checkpoint, String error); }
