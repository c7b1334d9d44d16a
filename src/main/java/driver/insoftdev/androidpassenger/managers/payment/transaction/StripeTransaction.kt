/*
 * Stripe charges use the same gateway request as the other card gateways; only connection failures
 * are reworded, with Stripe's connection exception message.
 */
package driver.insoftdev.androidpassenger.managers.payment.transaction

import com.stripe.android.exception.APIConnectionException
import driver.insoftdev.androidpassenger.Config
import driver.insoftdev.androidpassenger.managers.model.PaymentMethod
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery
import java.io.IOException

/** A gateway charge whose connection failures read as Stripe's (no HTTP answer at all). */
internal class StripeTransaction(method: PaymentMethod) : PaymentTransaction.GatewayTransaction(method) {
    /**
     * Applies only when there is an error with HTTP code 0; every other failure keeps the gateway
     * wording.
     */
    override fun failure(sq: ServerQuery): SQError =
        if (sq.error == null || sq.error.httpCode != 0) super.failure(sq)
        else SQError.fromMessage(APIConnectionException.create(IOException(sq.errorString), Config.CSServerLiveURL + "gateway/").message)
}
