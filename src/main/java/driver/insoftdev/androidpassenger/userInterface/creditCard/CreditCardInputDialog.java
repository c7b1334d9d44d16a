/*
 * Runs a dialog that collects credit card details, formats the card number and expiry while they
 * are typed, mirrors each field onto a card preview and sends the finished card to AccountManager.
 * show stores the title and result callback, then onCreateView builds the binding and attaches
 * edit handlers. Each handler checks the text with isInputCorrect and, when the pattern is broken,
 * rebuilds it with getDigitArray and concatString. save runs validateForm, builds a CardDetails
 * and reports the saved card to the callback. If the dialog closes before that, onDismiss reports
 * null instead.
 */
package driver.insoftdev.androidpassenger.userInterface.creditCard;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleProgressDialog;
import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.databinding.SimpleCreditCardInputLayoutBinding;
import driver.insoftdev.androidpassenger.interfaces.BoolCallback;
import driver.insoftdev.androidpassenger.interfaces.SimpleCreditCardCallback;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.model.payment.CardDetails;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("FieldCanBeLocal")
public class CreditCardInputDialog extends BaseDialogFragment
{
    private static final char CARD_DATE_DIVIDER = '/';
    private static final int CARD_DATE_DIVIDER_POSITION = 2; // Only because of MM/YY format
    private static final int CARD_DATE_DIVIDER_MODULO = CARD_DATE_DIVIDER_POSITION + 1; // means divider position is 2,5,8 etc
    private static final int CARD_DATE_TOTAL_SYMBOLS = 5; // size of pattern MM/YY
    private static final int CARD_DATE_TOTAL_DIGITS = 4; // max numbers of digits in pattern: MM + YY

    private static final char CARD_NUMBER_DIVIDER = ' ';
    private static final int CARD_NUMBER_DIVIDER_POSITION = 4; // Only because of 4 digits CC format
    private static final int CARD_NUMBER_DIVIDER_MODULO = CARD_NUMBER_DIVIDER_POSITION + 1;
    private static final int CARD_NUMBER_TOTAL_SYMBOLS = 19; // size of pattern 0000 0000 0000 0000
    private static final int CARD_NUMBER_TOTAL_DIGITS = 16; // max numbers of digits in pattern: 16 digits

    /**
     * Upper bound on security code length; the lower bound of 3 is only enforced in validateForm.
     */
    private static final int CARD_CVC_TOTAL_SYMBOLS = 4;


    /**
     * View binding created in onCreateView; it stays null until then, so save, validateForm and
     * onTheFlyValidation must only run once the view exists.
     */
    SimpleCreditCardInputLayoutBinding self;
    String title = Localization.capitalizedSentence(R.string.add_credit_card);
    /**
     * Receives the saved card on success, or null when the dialog is dismissed while this is still
     * set.
     */
    SimpleCreditCardCallback callback;

    public void show(SimpleCreditCardCallback callback)
    {
        String title = Localization.capitalizedSentence(R.string.add_credit_card);
        show(title, callback);
    }


    /**
     * Title and callback are stored before show() because onCreateView reads title when it builds
     * the top bar.
     */
    public void show(String title, SimpleCreditCardCallback callback)
    {
        this.callback = callback;
        this.title = title;
        show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        self = SimpleCreditCardInputLayoutBinding.inflate(inflater);
        ColorManager.setViewColor(self.getRoot(), ColorManager.secondaryThemeColor);

        // The card number key listener allows spaces and the expiry key listener allows '/', so
        // the auto-inserted dividers can stay in the text; the security code accepts digits only.
        self.cardNumberInput.editText.setKeyListener(DigitsKeyListener.getInstance("0123456789 "));
        self.expiryInput.editText.setKeyListener(DigitsKeyListener.getInstance("0123456789/"));
        self.securityInput.editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

        self.cardNumberInput.editText.setMaxLines(1);
        self.expiryInput.editText.setMaxLines(1);
        self.securityInput.editText.setMaxLines(1);
        self.cardholderInput.editText.setMaxLines(1);
        self.postCodeInput.editText.setMaxLines(1);
        self.addressInput.editText.setMaxLines(1);


        self.topBar.setTitle(title);
        self.topBar.setLeftIcon(R.string.fa_times_solid, this::dismiss);

        ColorManager.setSimpleButtonColor(self.saveButton, ColorManager.controlsColor);


        // Sizes the card preview from the screen width minus both side margins, with height at
        // 0.65 of the width. For example, with 1080 px width and a 40 px margin, the width is 1000
        // and the height is 650.
        DisplayMetrics metrics = new DisplayMetrics();
        Activity currentActivity = AppSettings.getDefaultActivity();
        currentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) self.cardView.getLayoutParams();
        params.height = (int)(0.65f * (metrics.widthPixels - params.leftMargin * 2));
        params.width = metrics.widthPixels - params.leftMargin * 2;
        self.cardView.setLayoutParams(params);


        self.cardholderInput.setHint(Localization.capitalizeEachWord(R.string.cardholder_name));
        self.cardNumberInput.setHint(Localization.capitalizeEachWord(R.string.card_number));
        self.expiryInput.setHint(Localization.capitalizeEachWord(R.string.expiry));
        self.securityInput.setHint(Localization.capitalizeEachWord(R.string.security_label));
        self.addressInput.setHint(Localization.capitalizeEachWord(R.string.address));
        self.postCodeInput.setHint(Localization.capitalizeEachWord(R.string.postcode));
        self.saveButton.setText(Localization.capitalizeEachWord(R.string.save));


        // The panel switches only when a field gains focus; losing focus leaves the preview as it
        // is.
        BoolCallback onBackPanelCallback = selected -> {if (selected) self.cardView.showBack();};
        BoolCallback onFrontPanelCallback = selected -> {if (selected) self.cardView.showFront();};


        self.cardNumberInput.onFocusChange = onFrontPanelCallback;
        self.expiryInput.onFocusChange = onFrontPanelCallback;
        self.cardholderInput.onFocusChange = onFrontPanelCallback;

        self.securityInput.onFocusChange = onBackPanelCallback;

        self.cardNumberInput.onEdit = value ->
        {
            // On a broken pattern, such as typing a fifth digit without a space, the digits are
            // pulled out and re-spaced. For "12345" this gives "1234 5".
            if (!isInputCorrect(value, CARD_NUMBER_TOTAL_SYMBOLS, CARD_NUMBER_DIVIDER_MODULO, CARD_NUMBER_DIVIDER))
            {
                char[] digits = getDigitArray(value, CARD_NUMBER_TOTAL_DIGITS);
                String cardNumber = concatString(digits, CARD_NUMBER_DIVIDER_POSITION, CARD_NUMBER_DIVIDER);
                self.cardNumberInput.setText(cardNumber);
            }

            // Once all 16 digits are present, focus moves on to the expiry field.
            if (self.cardNumberInput.getText().replace(" ","").length() == CARD_NUMBER_TOTAL_DIGITS)
                self.expiryInput.editText.requestFocus();

            self.cardView.setNumber(self.cardNumberInput.getText());
            onTheFlyValidation();
        };
        self.expiryInput.onEdit = value ->
        {
            // Typing "123" fails the check because index 2 must be '/', so the text is rebuilt as
            // "12/3". "12" alone passes and is left unchanged.
            if (!isInputCorrect(value, CARD_DATE_TOTAL_SYMBOLS, CARD_DATE_DIVIDER_MODULO, CARD_DATE_DIVIDER))
            {
                char[] digits = getDigitArray(value, CARD_DATE_TOTAL_DIGITS);
                String date = concatString(digits, CARD_DATE_DIVIDER_POSITION, CARD_DATE_DIVIDER);
                self.expiryInput.setText(date);
            }

            // A complete "MM/YY" has 5 symbols, and at that point focus jumps to the security
            // code.
            if (self.expiryInput.getText().length() == CARD_DATE_TOTAL_SYMBOLS)
                self.securityInput.requestFocus();

            self.cardView.setExpiry(self.expiryInput.getText());
            onTheFlyValidation();
        };
        self.securityInput.onEdit = value ->
        {
            // Any text past the limit loses its last character, so "12345" becomes "1234".
            if (value.length() > CARD_CVC_TOTAL_SYMBOLS)
                self.securityInput.setText(value.substring(0, value.length() - 1));

            self.cardView.setSecurity(self.securityInput.getText());
            onTheFlyValidation();
        };
        self.cardholderInput.onEdit = value -> self.cardView.setName(self.cardholderInput.getText());

        self.saveButton.setOnClickListener(v -> save());
        return self.getRoot();
    }

    public void save()
    {
        if (validateForm())
        {
            // The expiry string is assumed to be "MM/YY", as enforced by validateForm, so
            // characters 0–2 hold the month and 3–5 hold the year.
            String dateExpiry = self.expiryInput.getText();

            CardDetails card = new CardDetails();
            card.card_number = self.cardNumberInput.getText().replace(" ", "");
            card.cvc = self.securityInput.getText();
            card.expiry_month = dateExpiry.substring(0, 2);
            card.expiry_year = dateExpiry.substring(3, 5);
            try
            {
                // Parsing two digits with "yy" puts the year within 80 years before and 20 years
                // after the current date, following SimpleDateFormat's rule; reformatting with
                // "yyyy" then gives four digits, for example "27" becoming "2027". If parsing
                // fails, the two-digit year is kept.
                SimpleDateFormat shortYearFormat = new SimpleDateFormat("yy");
                Date date = shortYearFormat.parse(dateExpiry.substring(3, 5));
                shortYearFormat = new SimpleDateFormat("yyyy");
                card.expiry_year = shortYearFormat.format(date);
            }
            catch (Exception e)
            {
                card.expiry_year = dateExpiry.substring(3, 5);
            }
            card.card_owner = self.cardholderInput.getText();
            card.address = self.addressInput.getText();
            card.postal_code = self.postCodeInput.getText();
            // The card is tied to the currently logged-in client held by AccountManager.
            card.id_client = AccountManager.getInstance().client.id_client;
            SimpleProgressDialog progressDialog = new SimpleProgressDialog();
            progressDialog.show();
            AccountManager.getInstance().addCreditCard(card, (savedCard, error) ->
            {
                progressDialog.close();
                if (error.equals(SQError.NoErr))
                {
                    if (callback != null)
                        callback.onComplete(savedCard);
                    // The callback is cleared before dismiss so that onDismiss does not send a
                    // second, null result after the saved card.
                    callback = null;
                    dismiss();
                }
                else
                {
                    // On failure the dialog stays open with its inputs kept, so the user can
                    // correct them and save again.
                    GlobalNotifier.displayUserFailMessage(error);
                }
            });
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // Covers closing without saving, such as via the top bar close icon, by reporting null to
        // a callback that is still set.
        if (callback != null) callback.onComplete(null);
    }

    /**
     * Every field is checked even after an earlier failure, so all error messages appear at once;
     * each valid field has its previous error cleared.
     */
    public boolean validateForm()
    {
        boolean isCorrect = true;
        if (self.cardholderInput.getText().trim().equals(""))
        {
            isCorrect = false;
            self.cardholderInput.setError(Localization.capitalizedSentence(R.string.required));
        }
        else
        {
            self.cardholderInput.setError(null);
        }
        if (self.addressInput.getText().trim().equals(""))
        {
            isCorrect = false;
            self.addressInput.setError(Localization.capitalizedSentence(R.string.required));
        }
        else
        {
            self.addressInput.setError(null);
        }
        if (self.postCodeInput.getText().trim().equals(""))
        {
            isCorrect = false;
            self.postCodeInput.setError(Localization.capitalizedSentence(R.string.required));
        }
        else
        {
            self.postCodeInput.setError(null);
        }

        if (!isValidCreditCardNumber(self.cardNumberInput.getText()))
        {
            isCorrect = false;
            self.cardNumberInput.setError(Localization.capitalizedSentence(R.string.invalid_value));
        }
        else
        {
            self.cardNumberInput.setError(null);
        }

        // Non-lenient parsing rejects month values like "13", leaving expiry null, which is then
        // reported as an invalid date.
        if (self.expiryInput.getText().length() == CARD_DATE_TOTAL_SYMBOLS)
        {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/yy");
            sdf.setLenient(false);
            Date expiry = null;
            Date thisMonth = new Date();
            try
            {
                expiry = sdf.parse(self.expiryInput.getText());
                thisMonth = sdf.parse(sdf.format(thisMonth));
            }
            catch (Exception e)
            {
                //ok
            }
            // The parsed date is midnight on the first day of the month, so it is compared with the
            // first day of this month: a card is valid through its expiry month.
            if (expiry == null || expiry.before(thisMonth))
            {
                isCorrect = false;
                self.expiryInput.setError(Localization.capitalizedSentence(R.string.invalid_date));
            }
            else
            {
                self.expiryInput.setError(null);
            }

        }
        else if (self.expiryInput.getText().length() == 0)
        {
            isCorrect = false;
            self.expiryInput.setError(Localization.capitalizedSentence(R.string.required));
        }
        else
        {
            isCorrect = false;
            self.expiryInput.setError(Localization.capitalizedSentence(R.string.invalid_date));
        }


        // The security code must have 3 or 4 digits; an empty field shows "required" and other
        // lengths show "invalid value".
        if (self.securityInput.getText().length() == 0)
        {
            self.securityInput.setError(Localization.capitalizedSentence(R.string.required));
            isCorrect = false;
        }
        else
        {
            if (self.securityInput.getText().length() < 3 || self.securityInput.getText().length() > CARD_CVC_TOTAL_SYMBOLS)
            {
                self.securityInput.setError(Localization.capitalizedSentence(R.string.invalid_value));
                isCorrect = false;
            }
            else
            {
                self.securityInput.setError(null);
            }
        }
        return isCorrect;
    }

    /**
     * Called after every edit to the card number, expiry or security code. It returns straight
     * away if the cardholder name is blank or the card number has too few or too many digits.
     */
    public void onTheFlyValidation()
    {
        if (self.cardholderInput.getText().trim().equals(""))
            return;
        if (!isValidCreditCardNumber(self.cardNumberInput.getText()))
            return;

        if (self.expiryInput.getText().length() == CARD_DATE_TOTAL_SYMBOLS)
        {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/yy");
            sdf.setLenient(false);
            Date expiry = null;
            try
            {
                expiry = sdf.parse(self.expiryInput.getText());
            }
            catch (Exception e)
            {
                //ok
            }
            if (expiry != null)
                expiry.before(new Date());
        }
        else if (self.expiryInput.getText().length() == CARD_DATE_TOTAL_SYMBOLS)
        {
            if (self.securityInput.getText().length() >= 3)
                self.securityInput.getText().length();
        }
    }


    /**
     * Checks the text against the divider pattern: the length must not exceed size, each position
     * whose 1-based index is a multiple of dividerModulo must hold the divider, and every other
     * position must be a digit. For the card number (modulo 5), indices 4, 9 and 14 must be
     * spaces, so "1234 5678" passes.
     */
    private boolean isInputCorrect(String value, int size, int dividerModulo, char divider) {
        boolean isCorrect = value.length() <= size;
        for (int i = 0; i < value.length(); i++) {

            // The ternary condition is the whole "i>0 && ..." expression, so index 0 is always
            // treated as a digit position.
            isCorrect &= i>0 && (i+1) % dividerModulo == 0 ?
                    divider == value.charAt(i) : Character.isDigit(value.charAt(i));
        }
        return isCorrect;
    }

    /**
     * Appends each digit and then a divider after every dividerPosition digits. Zero characters,
     * which are empty slots from getDigitArray, are skipped. No divider is added after the array's
     * last slot, so 16 digits give "1234 5678 9012 3456" with no trailing space.
     */
    private String concatString(char[] digits, int dividerPosition, char divider) {
        StringBuilder formatted = new StringBuilder();

        for (int i = 0; i < digits.length; i++) {
            if (digits[i] != 0) {
                formatted.append(digits[i]);
                // With the date array of 4 holding '1','2','3', a '/' follows index 1, giving
                // "12/3". Holding only '1','2', the result is "12/" with the divider already
                // added.
                if ((i>0) && (i < (digits.length - 1)) && (((i+1) % dividerPosition) == 0)) {
                    formatted.append(divider);
                }
            }
        }

        return formatted.toString();
    }

    @SuppressWarnings("SameParameterValue")
    private char[] getDigitArray(final String s, final int size)
    {
        // Unfilled slots keep the char value 0, which concatString uses to spot where the digits
        // end.
        char[] digitArray = new char[size];
        int index = 0;
        int indexArray = 0;
        // Non-digit characters are skipped and any digits beyond size are dropped. For a size of
        // 4, "12/345" gives '1','2','3','4'.
        for (; index < s.length() && indexArray < size; index++)
        {
            char currentCharacter = s.charAt(index);
            if (Character.isDigit(currentCharacter))
            {
                digitArray[indexArray] = currentCharacter;
                indexArray++;
            }
        }
        return digitArray;
    }

    /**
     * Checks that the credit card number contains between 13 and 19 digits.
     *
     * @param cardIn the input credit card number string to validate
     * @return {@code boolean} representing whether the card number is valid (true) or invalid (false).
     */
    public boolean isValidCreditCardNumber(final String cardIn)
    {
        boolean isValid = false;
        String ccNumber;
        // Removing every non-digit first means formatted input like "4111 1111 1111 1111" is
        // counted as 16 digits.
        ccNumber = cardIn.replaceAll("[^0-9]+", "");
        if(ccNumber == null || ccNumber.length() < 13 || ccNumber.length() > 19)
            return isValid;
        return true;
    }


}
