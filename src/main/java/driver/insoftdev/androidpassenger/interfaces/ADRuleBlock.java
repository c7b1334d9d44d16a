/*
 * Callback that receives a single ADRule through onComplete.
 */
package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.model.booking.ADRule;

public interface ADRuleBlock { void onComplete(ADRule rule); }
