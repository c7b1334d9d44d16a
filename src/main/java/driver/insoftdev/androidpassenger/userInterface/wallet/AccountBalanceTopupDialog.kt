/*
 * Builds and shows a top-up dialog in which the user enters an amount, then asks AccountManager to
 * recharge the account balance with it. The amount field's change listener keeps topupAmount and
 * the confirm button's enabled state in line with the minimum top-up value from AppSettings.
 * Confirm starts a progress dialog and the recharge call, and the callback closes both dialogs
 * before showing a success or failure message. The BoolCallback receives true only after a
 * successful recharge, and false after a failure or a decline.
 */
package driver.insoftdev.androidpassenger.userInterface.wallet

import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleDialogContainer
import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleProgressDialog
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.databinding.TopupDialogBinding
import driver.insoftdev.androidpassenger.interfaces.BoolCallback
import driver.insoftdev.androidpassenger.interfaces.StringCallback
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleInfoDialog
import driver.insoftdev.androidpassenger.userInterface.views.CurrencyEditText
import java.util.Locale

class AccountBalanceTopupDialog : SimpleDialogContainer()
{
    /**
     * Last amount reported by the edit text; it stays 0.0 until the first change, and the listener
     * reads it before overwriting it.
     */
    private var topupAmount = 0.0

    fun show(completion: BoolCallback?)
    {
        // Returns without building anything when this instance's alert is already set.
        if (alert != null) return

        val self = TopupDialogBinding.inflate(AppSettings.getDefaultActivity().layoutInflater)

        ColorManager.setViewColor(self.root, ColorManager.secondaryThemeColor)

        self.titleLabel.setTextColor(ColorManager.textColor)
        self.subtitleLabel.setTextColor(ColorManager.labelsColor)
        self.valueEditText.setTextColor(ColorManager.labelsColor)

        self.titleLabel.text = Localization.capitalizedSentence(R.string.top_up_your_account)
        // The minimum is shown through Utilities.formatPrice, the same formatting used for the
        // amount in the success message.
        self.subtitleLabel.text = String.format(Localization.capitalizedSentence(R.string.minimum_topup_value_is_X), Utilities.formatPrice(AppSettings.getInstance().CSWalletRechargeMinValue))
        self.confirmTextView.text = Localization.capitalizedSentence(R.string.payment)
        self.declineTextView.text = Localization.capitalizedSentence(R.string.cancel)
        self.valueEditText.updateText("0")

        self.valueEditText.setOnValueChangeListener(object : CurrencyEditText.ValueChanged
        {
            override fun onChange(value: Double)
            {
                // The error text is set only when the value drops below the minimum from an amount
                // that met it. With a minimum of 10, going from 15 to 5 shows the error, while
                // going from 5 to 3 sets nothing new.
                if (value < AppSettings.getInstance().CSWalletRechargeMinValue)
                {
                    if (topupAmount >= AppSettings.getInstance().CSWalletRechargeMinValue)
                    {
                        self.valueEditText.error = Localization.capitalizedSentence(R.string.invalid_value)
                    }

                    ColorManager.setButtonColor(self.confirmTextView, ColorManager.labelsColor)
                    self.confirmTextView.isEnabled = false
                }
                else
                {
                    self.valueEditText.error = null
                    ColorManager.setButtonColor(self.confirmTextView, ColorManager.controlsColor)
                    self.confirmTextView.isEnabled = true
                }

                // This update comes last so that the check above compares against the previous
                // amount.
                topupAmount = value
            }
        })

        ColorManager.setButtonColor(self.confirmTextView, ColorManager.controlsColor)
        self.declineTextView.setTextColor(ColorManager.labelsColor)

        val container = SimpleDialogContainer()
        container.setCancelable(false)

        container.showAlertDialog(self.root)

        self.confirmTextView.setOnClickListener {
            // The minimum is checked again here, so a click does nothing while the amount is too
            // low.
            if (topupAmount >= AppSettings.getInstance().CSWalletRechargeMinValue)
            {
                val dialog = SimpleProgressDialog()
                dialog.show()

                AccountManager.getInstance().rechargeBalance(topupAmount, object: StringCallback {
                    override fun onComplete(result: String?)
                    {
                        // Both dialogs close before the result is looked at, so the follow-up
                        // message replaces the top-up dialog whatever the outcome.
                        dialog.close()
                        container.close()

                        // On success, completion is called only when the success dialog reports
                        // completion.
                        if (result == SQError.NoErr)
                        {
                            val successDialog = SimpleInfoDialog()
                            successDialog.showSuccess(Localization.getString(R.string.topup_successfull).uppercase(Locale.getDefault()), String.format(Localization.capitalizedSentence(R.string.your_wallet_has_been_topped_with_X), Utilities.formatPrice(topupAmount)), object: SQResult {
                                override fun onComplete() {  completion?.onComplete(true) }
                            })
                        }
                        else if (result != SQError.CanceledError)
                        {
                                val failDialog = SimpleInfoDialog()
                                failDialog.showFail(Localization.getString(R.string.failed).uppercase(Locale.getDefault()), result, object: SQResult {
                                    override fun onComplete() { completion?.onComplete(false) }})
                        }
                    }
                })
            }
        }

        // Declining closes the dialog without a recharge and reports false.
        self.declineTextView.setOnClickListener {
            container.close()
            completion?.onComplete(false)
        }
    }
}
