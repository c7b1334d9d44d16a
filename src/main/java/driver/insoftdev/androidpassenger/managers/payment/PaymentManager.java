/*
 * Runs the passenger-side payment flow for bookings: choosing a method or card through dialogs,
 * charging through a PaymentTransaction, and writing the resulting payment state to the server
 * with one query per booking. payWith is the hub: it skips payment, charges at once, or defers to
 * automatic credit payment. Every payWith outcome passes through one completion that clears the
 * shared paymentOngoing flag and may first start tracking a pending booking. Failed charges go to
 * paymentFailed, whose retry and change-method actions call payWith again. postBookingPayment is
 * the later, single-booking path, and all state here is static and shared across calls.
 */
package driver.insoftdev.androidpassenger.managers.payment;

import com.google.gson.Gson;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.interfaces.CreditCardCallback;
import driver.insoftdev.androidpassenger.interfaces.ObjectCallback;
import driver.insoftdev.androidpassenger.interfaces.PaymentMethodCallback;
import driver.insoftdev.androidpassenger.interfaces.QueryCallback;
import driver.insoftdev.androidpassenger.interfaces.SimpleCreditCardCallback;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.BookingManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.model.PaymentMethod;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter;
import driver.insoftdev.androidpassenger.managers.payment.transaction.PaymentTransaction;
import driver.insoftdev.androidpassenger.managers.tracking.TrackingManager;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.enums.CSBookingStatus;
import driver.insoftdev.androidpassenger.model.enums.CSPaymentMethod;
import driver.insoftdev.androidpassenger.model.enums.CSPaymentStatus;
import driver.insoftdev.androidpassenger.model.payment.CardDetails;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQHelper;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;
import driver.insoftdev.androidpassenger.userInterface.booking.payment.PaymentsListDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.creditCard.CreditCardDialog;
import driver.insoftdev.androidpassenger.userInterface.creditCard.CreditCardInputDialog;
import driver.insoftdev.androidpassenger.userInterface.creditCard.CreditCardListDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.dialogs.PaymentFailedDialog;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleMessageDialog;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleMultiInputDialog;
import driver.insoftdev.androidpassenger.userInterface.wallet.AccountBalanceHistoryFragment;

import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class PaymentManager {

    /**
     * The three lists are searched together by the name lookups. paymentMethods is offered when a
     * failed current booking changes method, payLaterMethods for future bookings and
     * postBookingPayment, and walletMethods is only read by the name lookups here.
     */
    public static List<PaymentMethod> paymentMethods = new ArrayList<>();
    public static List<PaymentMethod> payLaterMethods = new ArrayList<>();
    public static List<PaymentMethod> walletMethods = new ArrayList<>();

    /**
     * True from the start of payWith until its completion runs, including any wait for tracking to
     * start and any server-update retries in between.
     */
    public static boolean isPaymentOngoing(){
        return paymentOngoing;
    }
    /**
     * Receives the card built by cardIOActivityFinished; while it is null, a scan result is
     * dropped.
     */
    private static ObjectCallback cardIOReadCreditCard = null;
    private static Boolean paymentOngoing = false;
    /**
     * Booking id to start tracking once the current payWith finishes; the completion waits for
     * tracking before reporting and then resets this to null.
     */
    private static Integer pendingTrackingBooking = null;

    public static void setPendingTrackedBooking(Integer pendingTrackingBooking){
        PaymentManager.pendingTrackingBooking = pendingTrackingBooking;
    }

    /**
     * Callers in this class treat a null err as success: the no-dropoff path passes null, and
     * updateBookingsPayment reports null once the server update succeeds.
     */
    public interface BookingPaymentCompleted { void onComplete(Booking_Obj bookingObj, SQError err); }
    public interface BookingsPaymentCompleted { void onComplete(List<Booking_Obj> bookingObj, SQError err); }

    /**
     * Compares names case-insensitively across paymentMethods, then payLaterMethods, then
     * walletMethods, returning the first match, so "STRIPE" finds an entry named "stripe", and a
     * name present in two lists yields the earlier list's entry; a null name or no match gives
     * null.
     */
    public static PaymentMethod getPaymentForName(String paymentName){
        if(paymentName == null) return  null;

        List<PaymentMethod> allPaymentMethods = new ArrayList<>();
        allPaymentMethods.addAll(paymentMethods);
        allPaymentMethods.addAll(payLaterMethods);
        allPaymentMethods.addAll(walletMethods);

        for(PaymentMethod pm : allPaymentMethods){
            if(pm.name.toLowerCase().equals(paymentName.toLowerCase()))
                return pm;
        }

        return null;
    }

    /**
     * Same ordered, case-insensitive search as getPaymentForName, but paymentName must be non-null
     * because it is lowercased without a guard; with no match it returns the localized "unknown"
     * text instead of null.
     */
    public static String getFriendlyPaymentNameFor(String paymentName){

        List<PaymentMethod> allPaymentMethods = new ArrayList<>();
        allPaymentMethods.addAll(paymentMethods);
        allPaymentMethods.addAll(payLaterMethods);
        allPaymentMethods.addAll(walletMethods);

        for(PaymentMethod pm : allPaymentMethods){
            if(pm.name.toLowerCase().equals(paymentName.toLowerCase()))
                return pm.friendlyName;
        }

        return Localization.capitalizedSentence(R.string.unknown);
    }

    /**
     * Zero methods reports a null method with an explanatory message, and exactly one is chosen
     * without any dialog. Only with two or more does the user see a list, and only that list can
     * trigger onCancel.
     */
    public static void selectPaymentMethod(final List<PaymentMethod> availablePaymentMethods, final PaymentMethodCallback completionBlock, SQResult onCancel){


        if(availablePaymentMethods.size() == 0){
            if(completionBlock != null) completionBlock.onComplete(null, Localization.capitalizedSentence(R.string.cannot_initiate_payment_all_disabled));
        }
        else if(availablePaymentMethods.size() == 1){
            if(completionBlock != null) completionBlock.onComplete(availablePaymentMethods.get(0), SQError.NoErr);
        }
        else{

            PaymentsListDialogFragment dialogFragment = new PaymentsListDialogFragment();
            dialogFragment.setPaymentMethods(availablePaymentMethods);
            dialogFragment.setOnPaymentSelected((selectedPayment, error) -> {
                // Only the cancel result is singled out; any other result from the dialog is
                // forwarded as a success with the selected payment.
                if(error.equals(SQError.CanceledError)) {
                    if(onCancel != null) onCancel.onComplete();
                }
                else{
                    if(completionBlock != null) completionBlock.onComplete(selectedPayment, SQError.NoErr);
                }
            });
            dialogFragment.show();
        }
    }

    public static void showAccountCardDetails(CardDetails cardToDisplay, final CreditCardCallback completionBlock){
        showAccountCardDetails(cardToDisplay, false, completionBlock);
    }

    /**
     * With no card given, falls back to the account's active card, or to a card input dialog when
     * there is none. The card dialog's first action confirms the card. The second cancels when
     * paying, or otherwise deletes the card. The third opens the saved-card list.
     */
    public static void showAccountCardDetails(CardDetails cardToDisplay, boolean forPayment, final CreditCardCallback completionBlock){

        SimpleCreditCardCallback showCard = (card) -> new CreditCardDialog().show(forPayment,card,
                () -> {
                    if (completionBlock != null)
                        completionBlock.onComplete(card, SQError.NoErr);
                }, () -> {

                    if (forPayment) {
                        if (completionBlock != null)
                            completionBlock.onComplete(card, SQError.CanceledError);
                    } else {
                        // After a successful delete the method calls itself with no card, so the
                        // next active card is shown, or the input dialog when none is left; a
                        // failed delete reports a null card with the delete status.
                        AccountManager.getInstance().deleteCreditCard(card.id_card, status -> {
                            if (status.equals(SQError.NoErr)) {
                                showAccountCardDetails(null, forPayment, completionBlock);
                            } else if (completionBlock != null)
                                completionBlock.onComplete(null, status);
                        });
                    }
                }, () -> {
                    CreditCardListDialogFragment dialog = new CreditCardListDialogFragment();

                    // Picking a card from the list reopens this details dialog for that card with
                    // the same mode and completion, so the user can keep switching cards before
                    // confirming.
                    dialog.setSelectionCallback((selectedCard) -> {
                        showAccountCardDetails(selectedCard, forPayment, completionBlock);
                        return null;
                    });
                    dialog.setOnDismiss(() -> {
                        if (completionBlock != null)
                            completionBlock.onComplete(null, SQError.CanceledError);
                    });

                    dialog.show();

                });

        if(cardToDisplay == null){
            CardDetails activeCard = AccountManager.getInstance().getActiveCreditCard();
            if(activeCard == null){
                // The input dialog yields null when the user backs out, which is reported as
                // CanceledError; an entered card is passed straight to the completion with NoErr.
                new CreditCardInputDialog().show(Localization.capitalizedSentence(R.string.pay_with_credit_card),
                        (card) -> {
                        if (card != null) {
                            if (completionBlock != null)
                                completionBlock.onComplete(card, SQError.NoErr);
                        } else if (completionBlock != null)
                            completionBlock.onComplete(null, SQError.CanceledError);
                });
            }
            else   showCard.onComplete(activeCard);
        }
        else   showCard.onComplete(cardToDisplay);

    }

    /**
     * Button index 0 is "Done" because it is first in the button list; items holds the single text
     * field, so items.get(0) is the entered name. Any other index reports a cancellation message.
     */
    public static void requestCardHolderName(final ObjectCallback  callback){

        String doneT = Localization.capitalizeEachWord(R.string.done);
        String cancelT = Localization.capitalizeEachWord(R.string.cancel);

        new SimpleMultiInputDialog(Localization.capitalizedSentence(R.string.card_details), Localization.capitalizedSentence(R.string.enter_card_holder_name),
                Arrays.asList(doneT, cancelT), Arrays.asList(Localization.capitalizedSentence(R.string.cardholder_name))).show((selectedIdx, items) -> {

                if(selectedIdx == 0){
                    if(callback != null)
                        callback.onComplete(items.get(0), SQError.NoErr);
                }
                else{
                    if(callback != null)
                        callback.onComplete(null, Localization.capitalizedSentence(R.string.you_cancelled));
                }
        });
    }

    /**
     * Mirrors requestCardHolderName with the same button order; the single field's value is
     * returned as the ID.
     */
    public static void requestCardHolderID(final ObjectCallback  callback){

        String doneT = Localization.capitalizeEachWord(R.string.done);
        String cancelT = Localization.capitalizeEachWord(R.string.cancel);

        new SimpleMultiInputDialog(Localization.capitalizedSentence(R.string.card_details), Localization.capitalizedSentence(R.string.enter_card_holder_ID),
                Arrays.asList(doneT, cancelT),
                Arrays.asList(Localization.capitalizedSentence(R.string.enter_card_holder_ID))).show((selectedIdx, items) -> {

            if(selectedIdx == 0){
                if(callback != null)
                    callback.onComplete(items.get(0), SQError.NoErr);
            }
            else{
                if(callback != null)
                    callback.onComplete(null, Localization.capitalizedSentence(R.string.you_cancelled));
            }
        });
    }

    /**
     * Turns a scanned card into CardDetails, or a "you cancelled" message when creditInfo is null.
     * Numeric fields become strings by concatenation, so an expiry month of 7 becomes "7" with no
     * leading zero. The logged-in client must be loaded whenever a card was scanned.
     */
    public static void cardIOActivityFinished(CreditCard creditInfo)
    {
        CardDetails card = null;
        String err = SQError.NoErr;

        if (creditInfo != null){
            card = new CardDetails();
            card.card_number = creditInfo.cardNumber;
            card.expiry_year = creditInfo.expiryYear + "";
            card.expiry_month = creditInfo.expiryMonth + "";
            card.cvc = creditInfo.cvv + "";
            card.card_owner = creditInfo.cardholderName;
            card.id_client = AccountManager.getInstance().client.id_client;
        }
        else{
            err = Localization.capitalizedSentence(R.string.you_cancelled);
        }

        if(cardIOReadCreditCard != null)
            cardIOReadCreditCard.onComplete(card, err);
    }

    public static void payWith(final PaymentMethod paymentMethod, final ArrayList<Booking_Obj> bookings, final BookingsPaymentCompleted callback){

        paymentOngoing = true;

        // Wraps the caller's callback so that every exit from payWith clears the flag. The
        // tracking result is ignored: the caller gets the same bookings and err whether or not
        // tracking succeeded.
        final BookingsPaymentCompleted paymentCompletion = (completedBookings, err) -> {
            paymentOngoing = false;

            if(pendingTrackingBooking != null){
                TrackingManager.getInstance().trackBookingWithId(pendingTrackingBooking, completed -> {
                    pendingTrackingBooking = null;

                    if(callback != null)
                        callback.onComplete(completedBookings, err);
                });
            }
            else {
                if (callback != null)
                    callback.onComplete(completedBookings, err);
            }
        };

        // Adds up total_journey over the batch, so bookings of 12.5 and 7.5 give a price of 20.0.
        // A single booking without a dropoff marks the whole batch as pickup-only.
        Double totalPrice = 0d;
        boolean pickupOnly = false;
        List<Integer> ids = new ArrayList<>();
        for(Booking_Obj b : bookings){
            totalPrice += b.BookingCharge.total_journey;
            ids.add(b.Booking.id_booking);

            if(!b.hasDropoff())
                pickupOnly = true;
        }

        NotificationCenter.postNotification(NotificationCenter.CSUpdateLoadingText, Localization.capitalizedSentence(R.string.waiting_for_payment));

        // Pickup-only batches finish at once with no charge and no server update. Otherwise the
        // batch is charged now when automatic credit status is Unallocated, when the method cannot
        // pay at the end, or when Stripe with preauthorization is enabled. In all remaining cases
        // it is set up for automatic credit payment.
        if(pickupOnly)
            paymentCompletion.onComplete(bookings, null);
        else if(AppSettings.getInstance().CSPaymentAutomaticCreditStatus.equals(CSBookingStatus.Unallocated)|| !paymentMethod.canPayAtTheEnd() || (paymentMethod.name.equals(CSPaymentMethod.Stripe) && AppSettings.getInstance().CSPaymentPreauthEnabled)){
            // PaymentTransaction.create gives null for a method it cannot handle, which ends the
            // payment with a "not supported" error instead of opening the failure dialog.
            PaymentTransaction transaction = PaymentTransaction.create(paymentMethod);
            if (transaction == null) {
                paymentCompletion.onComplete(null, SQError.fromMessage(Localization.capitalizedSentence(R.string.cannot_initiate_payment_not_supported)));
            } else {

                String description = Localization.capitalizedSentence(R.string.booking) + " " + BookingManager.getBookingIDsForBookings(bookings);
                // totalPrice is reassigned in the loop, so lambdas can only capture this
                // unchanging copy.
                Double finalPrice = totalPrice;

                // Runs with the card chosen in the card dialog, or with a null card when the
                // transaction needs none. Any status other than NoErr, including a user cancel,
                // opens the failure dialog rather than ending quietly.
                CreditCardCallback chargeCard = (card, status) -> {
                    if(status.equals(SQError.NoErr)){
                        transaction.charge(card, description, finalPrice, bookings, (orderId, err) -> {
                            if(err == null){
                                // update payment
                                for(Booking_Obj bobj : bookings){
                                    bobj.Payment.order_id = orderId;
                                    // Every booking in the batch gets the same order id. Cash and
                                    // bank transfer stay Pending. Stripe with preauthorization
                                    // becomes Preauthorized and stores the whole batch total, so
                                    // bookings of 12.5 and 7.5 each record 20.0. All other methods
                                    // become Paid.
                                    if(paymentMethod.name.equals(CSPaymentMethod.Cash) || paymentMethod.name.equals(CSPaymentMethod.BankTransfer))
                                        bobj.Payment.payment_status = CSPaymentStatus.Pending;
                                    else if(paymentMethod.name.equals(CSPaymentMethod.Stripe) && AppSettings.getInstance().CSPaymentPreauthEnabled) {
                                        bobj.Payment.payment_status = CSPaymentStatus.Preauthorized;
                                        bobj.BookingCharge.autorized_amount = finalPrice;
                                    }
                                    else
                                        bobj.Payment.payment_status = CSPaymentStatus.Paid;
                                }

                                // updateBookingsPayment calls back only after the server accepts
                                // the update, so this completion does not run while its retry
                                // dialog is still open.
                                updateBookingsPayment(bookings, paymentMethod, updateError -> {
                                    paymentCompletion.onComplete(bookings, updateError);
                                });
                            }
                            else{
                                paymentFailed(paymentMethod, bookings, err, paymentCompletion);
                            }
                        });
                    }
                    else{
                        paymentFailed(paymentMethod, bookings, SQError.fromMessage(status), paymentCompletion);

                    }
                };

                // Card-based transactions go through the card dialog in payment mode, where
                // cancelling reports CanceledError into chargeCard.
                if(transaction.requiresCreditCard())
                    showAccountCardDetails(null, true, chargeCard);
                else
                    chargeCard.onComplete(null, SQError.NoErr);
            }
        }
        else{
            setAutomaticCreditPayment(bookings, paymentMethod, err -> paymentCompletion.onComplete(bookings, err));
        }
    }

    /**
     * The checks run in order and the first failure is reported: an active card is needed for
     * every method, wallet included; then the card must not expire before the last booking's
     * pickup; then a wallet balance must cover the batch. bookings must be non-empty and callback
     * non-null, since both are used unguarded.
     */
    public static void setAutomaticCreditPayment(List<Booking_Obj> bookings, PaymentMethod paymentMethod, QueryCallback callback){

        // we cannot use Credit Card if there is not card setup
        CardDetails creditCard = AccountManager.getInstance().getActiveCreditCard();
        if(creditCard == null)
            callback.onComplete(SQError.fromMessage(Localization.capitalizedSentence(R.string.credit_card_required_for_payment_method)));

        // we cannot set this payment for the booking if the Credit Card expires before the last pickup date
        else if(creditCard.getExpiryDate().compareTo(bookings.get(bookings.size() - 1).pickupDate()) < 0){
            // Only the last list element's pickup date is compared, so the list is expected to end
            // with the latest pickup.
            callback.onComplete(SQError.fromMessage(Localization.capitalizedSentence(R.string.pickup_date_cannot_be_less_than_card_expiry)));
        }
        else if (paymentMethod.type.equals(CSPaymentMethod.TypeWallet)){
            AccountManager.getInstance().fetchBalance((balance, stat) -> {
                if(stat.equals(SQError.NoErr)){
                    Double total = 0d;
                    for(Booking_Obj b : bookings)
                        total += b.BookingCharge.total_journey;

                    // For a balance of 15 and bookings of 10 and 8, the total of 18 exceeds the
                    // balance and nothing is sent to the server.
                    if(balance < total)
                        callback.onComplete(SQError.fromMessage(Localization.capitalizedSentence(R.string.account_insufficient_funds_for_transaction)));
                    else
                        updateBookingsPayment(bookings, paymentMethod, callback);
                }
                else{
                    callback.onComplete(SQError.fromMessage(stat));
                }
            });
        }
        else updateBookingsPayment(bookings, paymentMethod, callback);
    }

    /**
     * Sends one server query per booking that needs it and runs them together. Once all succeed,
     * every booking in the list, skipped ones included, is marked locally with the new method.
     * Card-type bookings that are Paid also trigger a success email.
     */
    public static void updateBookingsPayment(List<Booking_Obj> bookings, PaymentMethod paymentMethod, QueryCallback callback){

        NotificationCenter.postNotification(NotificationCenter.CSUpdateLoadingText, Localization.capitalizedSentence(R.string.sending_payment_details));

        List<ServerQuery> queries = new ArrayList<>();
        for(Booking_Obj booking : bookings){

            // A booking is sent if its method differs from the target, or if it is Paid or
            // Preauthorized. One already on the target method with another status, such as
            // Pending, is left out.
            if(!booking.Booking.payment_method.equals(paymentMethod.name) || booking.Payment.payment_status.equals(CSPaymentStatus.Paid) || booking.Payment.payment_status.equals(CSPaymentStatus.Preauthorized)){
                JSONObject postJson = new JSONObject();
                // The body holds Payment (status and order id), Booking (id and new method) and
                // the full BookingCharge. A failure while building it is swallowed, and whatever
                // was filled in so far is still posted.
                try{
                    JSONObject payment = new JSONObject();
                    payment.put("payment_status", booking.Payment.payment_status);
                    if(booking.Payment.order_id != null)
                        payment.put("order_id", booking.Payment.order_id);
                    else
                        payment.put("order_id", JSONObject.NULL);

                    JSONObject bj = new JSONObject();
                    bj.put("id_booking",booking.Booking.id_booking);
                    bj.put("payment_method", paymentMethod.name);

                    // org.json cannot serialize the charge object's fields itself, so Gson writes
                    // it to a JSON string, which is then parsed back into a JSONObject.
                    JSONObject charge = new JSONObject(new Gson().toJson(booking.BookingCharge));

                    postJson.put("Payment", payment);
                    postJson.put("Booking", bj);
                    postJson.put("BookingCharge", charge);
                }
                catch (Exception e){

                }

                ServerQuery sq = new ServerQuery(AppSettings.getDefaultContext(), 2);
                sq.setPath("booking/" + booking.Booking.id_booking);
                sq.setPostJson(postJson);

                queries.add(sq);
            }
        }

        new SQHelper(queries, (err) -> {
            if(err.equals(SQError.NoErr)){
                for(Booking_Obj booking :  bookings){
                    booking.Booking.payment_method = paymentMethod.name;
                    if(paymentMethod.type.equals(CSPaymentMethod.TypeCard)&& booking.Payment.payment_status.equals(CSPaymentStatus.Paid))
                        sendPaymentEmail(booking, true);
                }
            }
            else err = Localization.capitalizedSentence(R.string.update_booking_payment_failed) + "\n" + err;

            if(!err.equals(SQError.NoErr)){
                // The dialog's only action calls this method again with the same arguments,
                // rebuilding every query from the bookings' current state. The callback is never
                // invoked with an error, so callers hear back only after an attempt succeeds.
                new SimpleMessageDialog().show(Localization.capitalizedSentence(R.string.failed),
                        Localization.capitalizedSentence(R.string.send_payment_details_failed) + "\n" + err,
                        Localization.capitalizedSentence(R.string.retry), null, confirmed -> updateBookingsPayment(bookings, paymentMethod, callback));
            }
            else if(callback != null)
                callback.onComplete(null);
        }).executeAsync();

    }

    /**
     * Runs only when automatic credit status is Unallocated or the booking's current method cannot
     * pay at the end. Otherwise it returns the original booking with a message that the card will
     * be charged at dropoff. The new method comes from payLaterMethods, and cancelling the picker
     * reports CanceledError.
     */
    public static void postBookingPayment(final Booking_Obj booking, final BookingPaymentCompleted completionBlock){

        if(AppSettings.getInstance().CSPaymentAutomaticCreditStatus.equals(CSBookingStatus.Unallocated) || !PaymentMethod.canPayAtTheEnd(booking.Booking.payment_method)) {
            selectPaymentMethod(payLaterMethods, (paymentMethod, err) -> {
                if (!err.equals(SQError.NoErr)) {
                    if (completionBlock != null)
                        completionBlock.onComplete(null, SQError.fromMessage(err));
                } else {

                    SQResult payWith = () -> {
                        // The copy gets the new charges, leaving the caller's booking untouched
                        // until payment completes. Cash methods move credit into cash (credit 20,
                        // cash 5 becomes cash 25, credit 0), card methods do the reverse, and
                        // other types keep the split.
                        Booking_Obj bookingObj = booking.copy();

                        // change payment charge
                        if (paymentMethod.type.equals(CSPaymentMethod.TypeCash)) {
                            bookingObj.BookingCharge.cash += bookingObj.BookingCharge.credit;
                            bookingObj.BookingCharge.credit = 0d;
                        } else if (paymentMethod.type.equals(CSPaymentMethod.TypeCard)) {
                            bookingObj.BookingCharge.credit += bookingObj.BookingCharge.cash;
                            bookingObj.BookingCharge.cash = 0d;
                        }

                        String message = Localization.capitalizedSentence(R.string.are_you_sure_you_want_to_continue)
                                + "\n" + Localization.capitalizedSentence(R.string.total_price_is) + " : " + Utilities.formatPrice(bookingObj.BookingCharge.total_journey);

                        new SimpleMessageDialog().show(Localization.capitalizeEachWord(R.string.payment),
                                message,
                                Localization.capitalizeEachWord(R.string.ok),
                                Localization.capitalizeEachWord(R.string.cancel),
                                (confirmed) -> {
                                        if (confirmed) {
                                            ArrayList<Booking_Obj> bookings = new ArrayList<>();
                                            bookings.add(bookingObj);

                                            payWith(paymentMethod, bookings, (paidBookings, error) -> {
                                                // payWith has sent the payment already, unless the booking has no dropoff
                                                if (error == null && paidBookings.get(0).Booking.payment_method.equals(paymentMethod.name)) {
                                                    if (completionBlock != null)
                                                        completionBlock.onComplete(paidBookings.get(0), null);
                                                } else if (error == null) {
                                                    updateBookingsPayment(paidBookings, paymentMethod, updateError -> {
                                                        if (completionBlock != null)
                                                            completionBlock.onComplete(updateError == null ? paidBookings.get(0) : null, updateError);
                                                    });
                                                } else {
                                                    if (completionBlock != null)
                                                        completionBlock.onComplete(null, error);
                                                }
                                            });
                                        } else if (completionBlock != null)
                                            completionBlock.onComplete(null, SQError.fromMessage(Localization.capitalizedSentence(R.string.you_cancelled_payment_request)));

                                }
                        );
                    };


                    // Account payments require a valid PIN before the confirmation dialog; a
                    // failed check ends the request with the PIN status appended.
                    if (paymentMethod.name.equals(CSPaymentMethod.Account)) {
                        AccountManager.getInstance().validateAccountPin(status -> {

                            if (!status.equals(SQError.NoErr)) {
                                if (completionBlock != null)
                                    completionBlock.onComplete(null, SQError.fromMessage(Localization.capitalizedSentence(R.string.payment_request_failed) + "\n" + status));
                            } else payWith.onComplete();

                        });
                    } else payWith.onComplete();
                }
            }, () -> {

                if (completionBlock != null)
                    completionBlock.onComplete(null, SQError.fromMessage(SQError.CanceledError));

            });
        }
        else if(completionBlock != null)
            completionBlock.onComplete(booking, SQError.fromMessage(Localization.capitalizedSentence(R.string.payment_request_failed) +
                "\n" + Localization.capitalizedSentence(R.string.your_cc_will_be_charged_at_dropoff)));
    }

    public static void paymentFailed(PaymentMethod paymentMethod,final ArrayList<Booking_Obj> bookingObjects,SQError error, BookingsPaymentCompleted completion){

        final String retry = Localization.capitalizedSentence(R.string.retry);
        final String changePayment = Localization.capitalizedSentence(R.string.change_payment_method);
        final String cancelPayment = Localization.capitalizedSentence(R.string.cancel_payment);

        List<String> actions = new ArrayList<>();
        actions.add(retry);

        // we cannot change payment method if it is a future booking
        if(bookingObjects.get(0).isCurrentBooking)
            actions.add(changePayment);


        actions.add(cancelPayment);

        new PaymentFailedDialog().show(error,
                () -> {
                    // Retrying an Account payment asks for the PIN again; a failed check reopens
                    // this failure dialog with the PIN error.
                    if (paymentMethod.name.equals(CSPaymentMethod.Account))
                        AccountManager.getInstance().validateAccountPin(status -> {
                            if (status.equals(SQError.NoErr)) payWith(paymentMethod, bookingObjects, completion);
                            else paymentFailed(paymentMethod, bookingObjects, SQError.fromMessage(status), completion);
                        });
                    else payWith(paymentMethod, bookingObjects, completion);
                },
                () -> {

                    // Current bookings may switch to any entry in paymentMethods, future ones only
                    // to payLaterMethods.
                    selectPaymentMethod(bookingObjects.get(0).isCurrentBooking ? paymentMethods : payLaterMethods, (newPaymentMethod, err) -> {
                        if(err.equals(SQError.NoErr)){
                            SQResult payWithNewMethod = () -> {
                                // The bookings are repriced before paying. For a method other than
                                // Cash the new total must be confirmed, and cancelling ends with a
                                // cancel message. For Cash, payWith runs at once on the original
                                // booking list.
                                BookingManager.getInstance().requestPriceForBookings(bookingObjects, (bobjList, priceTotal, priceError) -> {
                                    if(priceError.equals(SQError.NoErr)){
                                        if(!bobjList.get(0).Booking.payment_method.equals(CSPaymentMethod.Cash)) {

                                            String message = Localization.capitalizedSentence(R.string.are_you_sure_you_want_to_continue)
                                                    + "\n" + Localization.capitalizedSentence(R.string.total_price_is) + " : " + Utilities.formatPrice(priceTotal);


                                            GlobalNotifier.displayDialog(Localization.capitalizeEachWord(R.string.booking),
                                                    message, Localization.capitalizeEachWord(R.string.ok), Localization.capitalizeEachWord(R.string.cancel), () -> payWith(newPaymentMethod, bobjList, completion), () -> completion.onComplete(null, SQError.fromMessage(Localization.capitalizedSentence(R.string.you_cancelled_payment_request))));
                                        }
                                        else payWith(newPaymentMethod, bookingObjects, completion);
                                    }
                                    else completion.onComplete(null, SQError.fromMessage(priceError));
                                });
                            };

                            // Switching to Account needs a valid PIN first; a failure reopens the
                            // failure dialog, now naming the new method.
                            if(newPaymentMethod.name.equals(CSPaymentMethod.Account)){
                                AccountManager.getInstance().validateAccountPin(status -> {
                                    if(status.equals(SQError.NoErr)){
                                        payWithNewMethod.onComplete();
                                    }
                                    else{
                                        // display error again
                                        paymentFailed(newPaymentMethod, bookingObjects, SQError.fromMessage(status), completion);
                                    }
                                });
                            }
                            else{
                                payWithNewMethod.onComplete();
                            }


                        }
                        else{
                            completion.onComplete(null, SQError.fromMessage(err));
                        }
                    },
                            () -> completion.onComplete(null,SQError.fromMessage(SQError.CanceledError)));
                },
                () -> completion.onComplete(null, SQError.fromMessage(SQError.CanceledError)),
                () -> {
                    // This action reports a cancel to the caller first and then opens the account
                    // balance history.
                    completion.onComplete(null, SQError.fromMessage(SQError.CanceledError));
                    new AccountBalanceHistoryFragment().show();
                });

    }

    /**
     * Sends the payment email to the booking's passenger_email when it is set and non-empty, else
     * to the logged-in client's email. The template name follows success. The query is started
     * without a callback, so its outcome is never reported.
     */
    public static void sendPaymentEmail(Booking_Obj bookingObj, Boolean success){

        String email = AccountManager.getInstance().client.email;

        if(bookingObj.Booking.passenger_email != null && !bookingObj.Booking.passenger_email.equals("")){
            email = bookingObj.Booking.passenger_email;
        }

        JSONObject eMail = new JSONObject();
        try{
            JSONObject params = new JSONObject();
            params.put(email, " ");
            eMail.put("template_name", success ? "new_booking_payment_success" : "new_booking_payment_failed");
            eMail.put("id",bookingObj.Booking.id_booking);
            eMail.put("to", email);
        }
        catch (Exception e){

        }

        ServerQuery sq = new ServerQuery(1);
        sq.setPath("notification/send_email_template");
        sq.setPostJson(eMail);

        sq.start(null);
    }
}
