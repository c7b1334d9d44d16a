package driver.insoftdev.androidpassenger.model.voucher;

public class Voucher
{
    /* backofficeApplication.referralVoucher.type of a fixed-amount voucher */
    public static final int TYPE_VALUE = 1;

    public String code;
}
