/*
 * Keeps one shared instance holding the signed-in client's session and the data loaded for it. It
 * reaches the server through small helpers that build ServerQuery objects and convert between JSON
 * and model objects with CustomGson. login sends the credentials, stores the token and client,
 * then loads the remaining data in one batch, and only after that batch succeeds reports success;
 * logout clears the same fields. Card changes, balance updates and voucher loading replace the
 * shared state and then post a NotificationCenter notification so listeners read the new values.
 * Replies whose content is used are checked with errorOf, which turns a malformed answer into an
 * error string.
 */
package driver.insoftdev.androidpassenger.managers;


import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.interfaces.BoolCallback;
import driver.insoftdev.androidpassenger.interfaces.CreditCardCallback;
import driver.insoftdev.androidpassenger.interfaces.DoubleCallback;
import driver.insoftdev.androidpassenger.interfaces.LoginCallback;
import driver.insoftdev.androidpassenger.interfaces.StringCallback;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.model.PaymentMethod;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter;
import driver.insoftdev.androidpassenger.managers.payment.PaymentManager;
import driver.insoftdev.androidpassenger.managers.payment.transaction.PaymentTransaction;
import driver.insoftdev.androidpassenger.model.booking.CarType;
import driver.insoftdev.androidpassenger.model.booking.Client;
import driver.insoftdev.androidpassenger.model.booking.TravelService;
import driver.insoftdev.androidpassenger.model.mapData.FavoriteAddress;
import driver.insoftdev.androidpassenger.model.mapData.OperationalZone;
import driver.insoftdev.androidpassenger.model.payment.CardDetails;
import driver.insoftdev.androidpassenger.model.voucher.Voucher;
import driver.insoftdev.androidpassenger.serverQuery.base.LoginCredentials;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQHelper;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;
import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleMultiInputDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/* The logged-in client: login token, profile, cards, wallet, vouchers, and the services and car types offered to it */
public class AccountManager
{
    /**
     * Created once when the class loads; other code reads and reassigns the public fields below
     * directly, for example logout resetting BookingManager and FavoritesManager.
     */
    private static final AccountManager INSTANCE = new AccountManager();
    public static AccountManager getInstance() { return INSTANCE; }

    /* Sent by ServerQuery as "Authorization: Bearer <token>" */
    public String token;
    /**
     * Null before login succeeds and after logout; fetchBalance and loadClientData dereference it,
     * so they need a logged-in client.
     */
    public Client client;
    /**
     * These lists are replaced, not edited, on every reload or logout, so a reference kept from
     * earlier still shows the old contents.
     */
    public List<CardDetails> creditCards = new ArrayList<>();
    public List<TravelService> travelServices = new ArrayList<>();
    public List<CarType> carTypes = new ArrayList<>();
    /* The company's areas; with any, addresses are chosen inside one of them */
    public List<OperationalZone> operationalZones = new ArrayList<>();
    /**
     * Set by readVouchers to the record flagged active, or null when no record is.
     */
    public Voucher activeVoucher;

    /* region Server helpers */

    static ServerQuery query(int method, String path, JSONObject body)
    {
        // Every query is built on the default app context; a body is attached only when one is
        // given, so calls without one pass null.
        ServerQuery sq = new ServerQuery(AppSettings.getDefaultContext(), method);
        sq.setPath(path);
        if (body != null) sq.setPostJson(body);
        return sq;
    }

    /* Pairs of key, value */
    static JSONObject json(Object... pairs)
    {
        JSONObject object = new JSONObject();
        try {
            // Reads the arguments two at a time as key and value, so json("email", e, "password",
            // p) gives both keys. An odd count or a non-String key throws inside the loop, and the
            // empty catch then keeps only the pairs put before it; a null value leaves its key
            // absent, since org.json removes the mapping.
            for (int i = 0; i < pairs.length; i += 2) object.put((String) pairs[i], pairs[i + 1]);
        } catch (Exception e) { }
        return object;
    }

    static JSONObject toJson(Object object)
    {
        try {
            // Goes through a Gson string so keys and formats follow CustomGson; any failure gives
            // an empty object instead of an exception.
            return new JSONObject(CustomGson.get().toJson(object));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    static <T> T fromJson(JSONObject object, Class<T> type)
    {
        // Null in gives null out; a reply that Gson cannot map throws to the caller.
        return object == null ? null : CustomGson.get().fromJson(object.toString(), type);
    }

    /* The query error, or a "not understood" error when the answer lacks what was expected */
    static String errorOf(ServerQuery sq, boolean understood)
    {
        // A query error is returned unchanged. With no query error and an understood reply, the
        // result is NoErr. With no query error but a reply missing its expected parts, the result
        // is the localized not-understood message, so callers only need to test for NoErr.
        if (!sq.errorString.equals(SQError.NoErr) || understood) return sq.errorString;
        return Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
    }

    /* endregion */

    /* region Login and registration */

    public void login(LoginCredentials credentials, boolean saveCredentials, LoginCallback callback)
    {
        // Credentials of TypeSmartCar send email and password; every other type sends only the
        // Google ID token.
        JSONObject body = LoginCredentials.TypeSmartCar.equals(credentials.type)
                ? json("email", credentials.username, "password", credentials.password)
                : json("google_id_token", credentials.idToken);
        // Cleared before the request, so a failed login leaves no token and the login call does
        // not carry an earlier session's token.
        token = null;
        ServerQuery sq = query(1, "login", body);
        sq.start(() -> {
            JSONObject records = sq.serverResponse.optJSONObject("records");
            // Understood only when records has a client object and a non-null token; a reply with
            // a client but no token yields the not-understood message.
            String error = errorOf(sq, records != null && records.optJSONObject("client") != null && !records.isNull("token"));
            if (!error.equals(SQError.NoErr)) {
                // Passes the query's own SQError when it has one, else builds one from the
                // message.
                callback.onComplete(null, error, sq.error != null ? sq.error : SQError.fromMessage(error));
                return;
            }
            token = records.optString("token");
            client = fromJson(records.optJSONObject("client"), Client.class);
            // token and client are already set while the batch runs, but login reports success
            // only after the batch. On a load error both are cleared again, so a failed load never
            // leaves a half-logged-in state.
            loadClientData(loadError -> {
                if (!loadError.equals(SQError.NoErr)) {
                    token = null;
                    client = null;
                    callback.onComplete(null, loadError, SQError.fromMessage(loadError));
                    return;
                }
                // Credentials are saved only after the full load, with the name taken from the
                // loaded client record.
                if (saveCredentials) {
                    credentials.name = client.name;
                    DefaultsManager.saveCredentials(credentials);
                }
                callback.onComplete(client, SQError.NoErr, null);
            });
        });
    }

    /* Forgets the session and the client's data; the saved credentials stay for the next (fingerprint) login */
    public void logout()
    {
        token = null;
        client = null;
        creditCards = new ArrayList<>();
        travelServices = new ArrayList<>();
        carTypes = new ArrayList<>();
        operationalZones = new ArrayList<>();
        // Server favorites are held by FavoritesManager, so they are cleared there;
        // BookingManager.reset also drops any form being filled.
        FavoritesManager.getInstance().favoriteAddressesServer = new ArrayList<>();
        activeVoucher = null;
        BookingManager.getInstance().reset();
    }

    /* Profile, cards, travel services, car types, vouchers, favorite addresses and operational zones, all or nothing */
    private void loadClientData(StringCallback completion)
    {
        // Needs client.id_client, which login sets before calling. The seven queries go to
        // SQHelper together, and its single error decides whether any result is stored.
        ServerQuery profile = query(0, "client/" + client.id_client, null);
        ServerQuery cards = query(0, "credit_card", null);
        ServerQuery services = query(0, "travel_service", null);
        ServerQuery types = query(0, "car_type", null);
        ServerQuery voucherList = query(0, "voucher", null);
        ServerQuery favorites = query(0, "favorite_address", null);
        ServerQuery zones = query(0, "operational_zone", null);

        // On error nothing is assigned, so the old values stay and login rolls back; completion
        // always receives the batch's error string.
        new SQHelper(Arrays.asList(profile, cards, services, types, voucherList, favorites, zones), error -> {
            if (error.equals(SQError.NoErr)) {
                Client loaded = fromJson(profile.serverResponse.optJSONObject("records"), Client.class);
                // Keeps the client from the login reply when the profile query has no records
                // object.
                if (loaded != null) client = loaded;

                // A null or empty CSAvailableTravelServices means no filtering; otherwise only
                // listed ids are kept. For example, available [2] with services 1 and 2 leaves
                // only service 2.
                List<Integer> available = AppSettings.getInstance().CSAvailableTravelServices;
                travelServices = new ArrayList<>();
                for (TravelService service : services.records(TravelService.class))
                    if (available == null || available.isEmpty() || available.contains(service.id_service)) travelServices.add(service);
                carTypes = types.records(CarType.class);
                FavoritesManager.getInstance().favoriteAddressesServer = favorites.records(FavoriteAddress.class);
                operationalZones = zones.records(OperationalZone.class);

                // Cards are stored before the card notification is posted, so listeners read the
                // new list.
                creditCards = cards.records(CardDetails.class);
                NotificationCenter.postNotification(NotificationCenter.CSAccountManagerCreditCardUpdated);
                // Vouchers need both typed records and the raw JSON, so the whole query is passed
                // on.
                readVouchers(voucherList);
            }
            completion.onComplete(error);
        }).executeAsync();
    }

    /* Asks for the code sent by SMS or e-mail until it is accepted (true) or the user cancels (false) */
    public void confirmClientAccount(Client newClient, LoginCredentials credentials, BoolCallback callback)
    {
        // Button index 0 is Done, from the order of the button list; any other index, including
        // Cancel, ends with false.
        new SimpleMultiInputDialog(Localization.capitalizeEachWord(R.string.confirm), Localization.capitalizedSentence(R.string.enter_confirmation_code),
                Arrays.asList(Localization.capitalizeEachWord(R.string.done), Localization.capitalizeEachWord(R.string.cancel)),
                Arrays.asList(Localization.capitalizedSentence(R.string.confirmation_code))).show((selectedIdx, items) -> {
            if (selectedIdx != 0) {
                callback.onComplete(false);
                return;
            }
            // The typed code is trimmed before it is sent along with the new client's id.
            ServerQuery sq = query(1, "client/confirm", json("id_client", newClient.id_client, "code", items.get(0).trim()));
            sq.start(() -> {
                if (sq.errorString.equals(SQError.NoErr)) callback.onComplete(true);
                else {
                    GlobalNotifier.displayUserFailMessage(sq.errorString);
                    // A rejected code shows the server's message and reopens the same dialog. The
                    // callback is therefore called exactly once, when a code is accepted or the
                    // user cancels.
                    confirmClientAccount(newClient, credentials, callback);
                }
            });
        });
    }

    /**
     * Prompts for an e-mail and checks its format locally before any request, then shows the
     * server's message on success. Cancelling does nothing and reports to no one.
     */
    public void forgotPassword()
    {
        new SimpleMultiInputDialog(Localization.capitalizedSentence(R.string.forgot_password_question), "",
                Arrays.asList(Localization.capitalizeEachWord(R.string.done), Localization.capitalizeEachWord(R.string.cancel)),
                Arrays.asList(Localization.capitalizedSentence(R.string.email))).show((selectedIdx, items) -> {
            if (selectedIdx != 0) return;
            String email = items.get(0).trim();
            if (!Utilities.validateEmail(email)) {
                GlobalNotifier.displayUserFailMessage(Localization.capitalizedSentence(R.string.email_invalid));
                return;
            }
            ServerQuery sq = query(1, "client/forgot_password", json("email", email));
            sq.start(() -> {
                JSONObject records = sq.serverResponse.optJSONObject("records");
                // Success needs a non-empty message in records, and that message is what the user
                // is shown.
                String error = errorOf(sq, records != null && !records.optString("message").isEmpty());
                if (error.equals(SQError.NoErr)) GlobalNotifier.displayUserMessage(records.optString("message"));
                else GlobalNotifier.displayUserFailMessage(error);
            });
        });
    }

    /* endregion */

    /* region Services and car types */

    public TravelService getTravelService(Integer idService)
    {
        // Returns the first match by linear search; a null idService never matches, because equals
        // with null is false.
        for (TravelService service : travelServices)
            if (service.id_service != null && service.id_service.equals(idService)) return service;
        return null;
    }

    public CarType getCarType(Integer idType)
    {
        for (CarType type : carTypes)
            if (type.id_type != null && type.id_type.equals(idType)) return type;
        return null;
    }

    /* The known car types among the ids, in their order */
    public List<CarType> getCarTypes(List<Integer> ids)
    {
        // A null list gives an empty result and unknown ids are skipped; for example, ids [4, 9]
        // with only type 4 loaded give one type.
        List<CarType> types = new ArrayList<>();
        if (ids == null) return types;
        for (Integer id : ids) {
            CarType type = getCarType(id);
            if (type != null) types.add(type);
        }
        return types;
    }

    /* endregion */

    /* region Credit cards */

    public CardDetails getActiveCreditCard()
    {
        // First card whose active flag is exactly 1; null when none is flagged or the list is
        // empty.
        for (CardDetails card : creditCards)
            if (card.active != null && card.active == 1) return card;
        return null;
    }

    /* Runs the card change, then reloads the card list, so creditCards is current when the callback runs */
    private void changeCards(ServerQuery change, StringCallback callback)
    {
        // A failed change returns its own error with no reload. After a successful change, the
        // callback gets the reload's error, which is NoErr when creditCards was refreshed.
        change.start(() -> {
            if (!change.errorString.equals(SQError.NoErr)) {
                callback.onComplete(change.errorString);
                return;
            }
            ServerQuery list = query(0, "credit_card", null);
            list.start(() -> {
                if (list.errorString.equals(SQError.NoErr)) {
                    creditCards = list.records(CardDetails.class);
                    NotificationCenter.postNotification(NotificationCenter.CSAccountManagerCreditCardUpdated);
                }
                callback.onComplete(list.errorString);
            });
        });
    }

    public void addCreditCard(CardDetails card, CreditCardCallback callback)
    {
        // The new card is posted as its Gson JSON.
        ServerQuery sq = query(1, "credit_card", toJson(card));
        changeCards(sq, error -> {
            // Read from the add query's reply once the reload is done; when that reply has no
            // records object, the card passed in is returned instead.
            CardDetails saved = fromJson(sq.serverResponse.optJSONObject("records"), CardDetails.class);
            callback.onComplete(saved != null ? saved : card, error);
        });
    }

    public void deleteCreditCard(Integer idCard, StringCallback callback)
    {
        changeCards(query(3, "credit_card/" + idCard, null), callback);
    }

    public void setActiveCreditCard(Integer idCard, StringCallback callback)
    {
        changeCards(query(2, "credit_card/" + idCard + "/activate", null), callback);
    }

    /* endregion */

    /* region Wallet */

    /* Sets client.wallet before calling back */
    public void fetchBalance(DoubleCallback callback)
    {
        // Requires a logged-in client, since the path uses client.id_client.
        ServerQuery sq = query(0, "client_wallet/client/" + client.id_client, null);
        sq.start(() -> {
            JSONObject records = sq.serverResponse.optJSONObject("records");
            // Understood only when records holds a non-null balance.
            String error = errorOf(sq, records != null && !records.isNull("balance"));
            if (error.equals(SQError.NoErr)) {
                // optDouble gives NaN when balance cannot be read as a number.
                client.wallet = records.optDouble("balance");
                NotificationCenter.postNotification(NotificationCenter.CSBalanceUpdated);
            }
            // callback may be null when only the stored balance and its notification are wanted.
            if (callback != null) callback.onComplete(error.equals(SQError.NoErr) ? client.wallet : null, error);
        });
    }

    /* Charges the amount with the wallet recharge method, then credits the wallet; CanceledError when no card is chosen */
    public void rechargeBalance(double amount, StringCallback callback)
    {
        // The method is found by the name in AppSettings. An unknown name, or a method for which
        // create returns null, ends with the not-supported message before any dialog opens.
        PaymentMethod method = PaymentManager.getPaymentForName(AppSettings.getInstance().CSRechargeWalletPaymentMethod);
        PaymentTransaction transaction = method == null ? null : PaymentTransaction.create(method);
        if (transaction == null) {
            callback.onComplete(Localization.capitalizedSentence(R.string.cannot_initiate_payment_not_supported));
            return;
        }

        // Shared continuation for both the card picker and the cardless path. A non-NoErr status
        // from the picker is passed straight to the callback; otherwise the charge runs.
        CreditCardCallback pay = (card, status) -> {
            if (!status.equals(SQError.NoErr)) {
                callback.onComplete(status);
                return;
            }
            // The top-up is posted only after a successful charge, and carries the amount, the
            // method name and the charge's orderId.
            transaction.charge(card, Localization.capitalizedSentence(R.string.topup), amount, new ArrayList<>(), (orderId, chargeError) -> {
                if (chargeError != null) {
                    callback.onComplete(chargeError.errorString);
                    return;
                }
                ServerQuery sq = query(1, "client_wallet/topup", json("amount", amount, "payment_method", method.name, "order_id", orderId));
                sq.start(() -> {
                    // After a successful top-up the balance is fetched again, and the callback
                    // gets NoErr whatever that fetch returns.
                    if (!sq.errorString.equals(SQError.NoErr)) callback.onComplete(sq.errorString);
                    else fetchBalance((balance, error) -> callback.onComplete(SQError.NoErr));
                });
            });
        };

        // Cardless methods skip the picker and call pay with a null card and NoErr.
        if (transaction.requiresCreditCard()) PaymentManager.showAccountCardDetails(null, true, pay);
        else pay.onComplete(null, SQError.NoErr);
    }

    /* Asks for the account PIN: NoErr when the server accepts it, CanceledError when the user cancels */
    public void validateAccountPin(StringCallback callback)
    {
        new SimpleMultiInputDialog(Localization.capitalizeEachWord(R.string.pin), Localization.capitalizedSentence(R.string.enter_account_pin),
                Arrays.asList(Localization.capitalizeEachWord(R.string.done), Localization.capitalizeEachWord(R.string.cancel)),
                Arrays.asList(Localization.capitalizeEachWord(R.string.pin))).show((selectedIdx, items) -> {
            if (selectedIdx != 0) {
                callback.onComplete(SQError.CanceledError);
                return;
            }
            // The trimmed PIN is posted, and the query's error string is returned as is.
            ServerQuery sq = query(1, "client/validate_pin", json("pin", items.get(0).trim()));
            sq.start(() -> callback.onComplete(sq.errorString));
        });
    }

    /* endregion */

    /* region Vouchers */

    /* The active voucher is the record flagged "active": 1 */
    private void readVouchers(ServerQuery sq)
    {
        // Typed vouchers and raw JSON entries are matched by index, so the loop stops at the
        // shorter list. If several entries are flagged, the last one wins; for example, raw
        // entries [active 0, active 1] make vouchers.get(1) active.
        List<Voucher> vouchers = sq.records(Voucher.class);
        activeVoucher = null;
        JSONArray array = sq.serverResponse.optJSONArray("records");
        for (int i = 0; array != null && i < array.length() && i < vouchers.size(); i++)
            if (array.optJSONObject(i) != null && array.optJSONObject(i).optInt("active", 0) == 1) activeVoucher = vouchers.get(i);
        // Posted even when no voucher is active, so listeners also see a cleared voucher.
        NotificationCenter.postNotification(NotificationCenter.CSVouchersUpdated);
    }

    /* endregion */
}
