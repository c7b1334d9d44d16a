/*
 * Delivers a CardDetails and a status string, where SQError.NoErr means success.
 */
package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.model.payment.CardDetails;

public interface CreditCardCallback { void onComplete(CardDetails card, String status); }
