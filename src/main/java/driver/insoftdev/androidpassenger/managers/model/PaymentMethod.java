package driver.insoftdev.androidpassenger.managers.model;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.model.enums.CSPaymentMethod;

/** A payment method from the config (paymentMethods); name is its key. */
public class PaymentMethod
{
    public String name;
    public String friendlyName;
    public boolean enabled;
    /** Icon URL; "" means the default icon. */
    public String icon = "";
    public String type;
    public String paymentDescription;
    public String discount_type;
    public double discount_value;

    /** True when the server can charge the method by itself at drop-off (a stored card or the wallet). */
    public static boolean canPayAtTheEnd(String methodName)
    {
        return CSPaymentMethod.Stripe.equals(methodName) || CSPaymentMethod.Wallet.equals(methodName);
    }

    public boolean canPayAtTheEnd()
    {
        return canPayAtTheEnd(name);
    }

    public int getDefaultIcon()
    {
        if (CSPaymentMethod.TypeCash.equals(type)) return R.drawable.payment_cash_icon;
        if (CSPaymentMethod.TypeWallet.equals(type)) return R.drawable.payment_wallet_icon;
        return R.drawable.payment_card_icon;
    }

    /** The default icons are single-colour shapes, tinted with the theme colour. */
    public boolean iconIsTemplate()
    {
        return true;
    }
}
