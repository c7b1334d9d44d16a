/*
 * Delivers a CardDetails alone, with no status or error.
 */
package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.model.payment.CardDetails;

public interface SimpleCreditCardCallback { void onComplete(CardDetails card); }
