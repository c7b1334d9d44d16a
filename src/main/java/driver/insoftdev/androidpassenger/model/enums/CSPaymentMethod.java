/*
 * String values for payment methods: one per payment provider, plus cash, account, bank transfer
 * and wallet. A separate set groups these into card, cash and wallet types, and one more value
 * marks no discount.
 */
package driver.insoftdev.androidpassenger.model.enums;

public class CSPaymentMethod
{
    public static final String Cash = "cash";
    public static final String Braintree = "braintree";
    public static final String Instapago = "instapago";
    public static final String MCB = "mcb";
    public static final String Account = "account";
    public static final String Stripe = "stripe";
    public static final String WorldPay = "worldPay";
    public static final String BankTransfer = "banktransfer";
    public static final String MyTMoney = "mytmoney";
    public static final String PayHost = "payHost";
    public static final String PayTabs = "payTabs";
    public static final String Wallet = "wallet";
    /**
     * The cash and wallet types share their strings with the Cash and Wallet methods, so an
     * equality check cannot tell a type from a method.
     */
    public static final String TypeCard = "card";
    public static final String TypeCash = "cash";
    public static final String TypeWallet = "wallet";
    public static final String DiscountNone = "none";
}
