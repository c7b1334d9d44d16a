/*
 * Login result; on success login passes the Client, NoErr and a null SQError.
 */
package driver.insoftdev.androidpassenger.interfaces;

import driver.insoftdev.androidpassenger.model.booking.Client;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;

public interface LoginCallback { void onComplete(Client client, String errorMsg, SQError serverError); }
