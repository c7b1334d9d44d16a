/*
 * Delivers a PaymentMethod together with an error string.
 */
package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.managers.model.PaymentMethod;

public interface PaymentMethodCallback { void onComplete(PaymentMethod method, String error); }
