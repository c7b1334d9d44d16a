/*
 * Callback that receives only an SQError through onComplete.
 */
package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.serverQuery.base.SQError;

public interface QueryCallback { void onComplete(SQError error); }
