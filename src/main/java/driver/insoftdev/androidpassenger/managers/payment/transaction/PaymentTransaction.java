/*
 * Chooses and runs the charge step for a payment method. create maps the method's name onto one of
 * four behaviours, and callers ask requiresCreditCard before calling charge with the card, amount
 * and bookings. Cash, bank transfer and account complete at once with nothing charged; the wallet
 * only checks that the fetched balance covers the amount. The card gateways post one charge
 * request to the server and report its order id through the ChargeCallback.
 */
package driver.insoftdev.androidpassenger.managers.payment.transaction;

import driver.insoftdev.androidpassenger.Config;
import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.model.PaymentMethod;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.enums.CSPaymentMethod;
import driver.insoftdev.androidpassenger.model.payment.CardDetails;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQErrorCode;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;
import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/* Takes the money for bookings (or a wallet top-up) with one payment method */
public abstract class PaymentTransaction
{
    /* error == null means success; orderId is the gateway's reference, null when nothing was charged */
    public interface ChargeCallback { void onComplete(String orderId, SQError error); }

    /**
     * The method this transaction was created for; the gateway request sends its name.
     */
    protected final PaymentMethod method;

    protected PaymentTransaction(PaymentMethod method) { this.method = method; }

    /* Null when the method is not supported */
    public static PaymentTransaction create(PaymentMethod method)
    {
        // A missing method or name gives null, just as an unsupported name does.
        if (method == null || method.name == null) return null;
        if (Arrays.asList(CSPaymentMethod.Cash, CSPaymentMethod.BankTransfer, CSPaymentMethod.Account).contains(method.name))
            return new SettledLaterTransaction(method);
        if (method.name.equals(CSPaymentMethod.Wallet)) return new WalletTransaction(method);
        // Stripe is matched before the gateway list and gets its own subclass, which charges the
        // same way but words connection failures differently.
        if (method.name.equals(CSPaymentMethod.Stripe)) return new StripeTransaction(method);
        if (Arrays.asList(CSPaymentMethod.Braintree, CSPaymentMethod.Instapago, CSPaymentMethod.MCB, CSPaymentMethod.WorldPay,
                CSPaymentMethod.MyTMoney, CSPaymentMethod.PayHost, CSPaymentMethod.PayTabs).contains(method.name))
            return new GatewayTransaction(method);
        return null;
    }

    /**
     * Tells the caller whether charge needs card details; only the gateway kinds answer true.
     */
    public abstract boolean requiresCreditCard();

    public abstract void charge(CardDetails card, String description, Double amount, ArrayList<Booking_Obj> bookings, ChargeCallback callback);

    /* Cash and bank transfer are paid outside the app, account bookings are invoiced by the back office */
    private static class SettledLaterTransaction extends PaymentTransaction
    {
        SettledLaterTransaction(PaymentMethod method) { super(method); }

        public boolean requiresCreditCard() { return false; }

        public void charge(CardDetails card, String description, Double amount, ArrayList<Booking_Obj> bookings, ChargeCallback callback)
        {
            // Succeeds at once with no order id and ignores the card, amount and bookings.
            callback.onComplete(null, null);
        }
    }

    /* The server takes the amount from the wallet when the booking is marked paid; here the balance must cover it */
    private static class WalletTransaction extends PaymentTransaction
    {
        WalletTransaction(PaymentMethod method) { super(method); }

        public boolean requiresCreditCard() { return false; }

        public void charge(CardDetails card, String description, Double amount, ArrayList<Booking_Obj> bookings, ChargeCallback callback)
        {
            AccountManager.getInstance().fetchBalance((balance, error) -> {
                // The error is text compared with NoErr, and any other text becomes the failure.
                // On success nothing is taken here, so no order id is returned.
                if (!error.equals(SQError.NoErr)) callback.onComplete(null, SQError.fromMessage(error));
                else if (balance < amount) {
                    // A balance equal to the amount passes. For example, a balance of 20.0 against
                    // an amount of 20.5 fails here, and the InsufficientFunds app code lets
                    // callers tell this case apart.
                    SQError insufficient = SQError.fromMessage(Localization.capitalizedSentence(R.string.account_insufficient_funds_for_transaction));
                    insufficient.appCode = SQErrorCode.InsufficientFunds;
                    callback.onComplete(null, insufficient);
                }
                else callback.onComplete(null, null);
            });
        }
    }

    /* A card charge through the payment gateway (Config base + "gateway/") */
    static class GatewayTransaction extends PaymentTransaction
    {
        GatewayTransaction(PaymentMethod method) { super(method); }

        public boolean requiresCreditCard() { return true; }

        public void charge(CardDetails card, String description, Double amount, ArrayList<Booking_Obj> bookings, ChargeCallback callback)
        {
            JSONObject body = new JSONObject();
            try {
                JSONArray ids = new JSONArray();
                // Only the booking ids are sent.
                for (Booking_Obj booking : bookings) ids.put(booking.Booking.id_booking);
                body.put("method", method.name);
                body.put("amount", amount);
                body.put("description", description);
                body.put("bookings", ids);
                // Preauthorization is requested only for Stripe and only when the settings enable
                // it; for every other gateway it is false.
                body.put("preauthorize", method.name.equals(CSPaymentMethod.Stripe) && AppSettings.getInstance().CSPaymentPreauthEnabled);
                // The card is serialized with the app's Gson and parsed back so that it nests as
                // an object; no card is sent as JSON null.
                body.put("card", card == null ? JSONObject.NULL : new JSONObject(CustomGson.get().toJson(card)));
            } catch (Exception e) { }

            ServerQuery sq = new ServerQuery(AppSettings.getDefaultContext(), 1);
            // Replaces the usual resource path with the absolute gateway URL.
            sq.overwriteResource(Config.CSServerLiveURL + "gateway/charge");
            sq.setPostJson(body);
            sq.start(() -> {
                JSONObject records = sq.serverResponse.optJSONObject("records");
                // order_id is read from records when present, otherwise from the top level of the
                // response.
                String orderId = CustomGson.optString(records != null ? records : sq.serverResponse, "order_id");
                // A transport or server error is checked first. A success without an order id is
                // reported as an unreadable response, so a success always carries a non-empty id.
                if (!sq.errorString.equals(SQError.NoErr)) callback.onComplete(null, failure(sq));
                else if (orderId == null || orderId.isEmpty())
                    callback.onComplete(null, SQError.fromMessage(Localization.capitalizedSentence(R.string.uderstand_server_response_failed)));
                else callback.onComplete(orderId, null);
            });
        }

        /**
         * Prefers the structured error and otherwise builds one from the error text; subclasses
         * override this to reword failures.
         */
        protected SQError failure(ServerQuery sq) { return sq.error != null ? sq.error : SQError.fromMessage(sq.errorString); }
    }
}
