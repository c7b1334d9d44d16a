/*
 * Shows a modal payment failure prompt built from an SQError and sends the user's choice to one of
 * four optional SQResult callbacks. show inflates the layout, colors and labels it, then opens a
 * non-cancelable SimpleDialogContainer. Each button runs its callback and then closes that
 * container. The error decides whether the main button offers a retry or a funds top-up.
 */
package driver.insoftdev.androidpassenger.userInterface.dialogs

import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleDialogContainer
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.databinding.PaymentFailedDialogBinding
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.serverQuery.base.SQErrorCode
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult

class PaymentFailedDialog : SimpleDialogContainer() {

    fun show(error: SQError, retryCallback: SQResult?, changeCallback: SQResult?, cancelCallback: SQResult?, rechargeCallback: SQResult?) {

        val activity = AppSettings.getDefaultActivity()

        // Throws if no default activity is available, so show must be called while one is set.
        val layout = PaymentFailedDialogBinding.inflate(activity!!.layoutInflater)

        ColorManager.setViewColor(layout.root, ColorManager.secondaryThemeColor)

        layout.titleLabel.setTextColor(ColorManager.failColor)
        layout.messageLabel.setTextColor(ColorManager.labelsColor)

        layout.cancelButtonTitle.setTextColor(ColorManager.secondaryThemeColor)
        layout.cancelButtonSubtitle.setTextColor(ColorManager.secondaryThemeColor)

        ColorManager.setButtonColor(layout.retryButton, ColorManager.controlsColor)
        ColorManager.setButtonColor(layout.changeButton, ColorManager.controlsColor)
        ColorManager.setButtonColor(layout.cancelButton, ColorManager.failColor)

        layout.titleLabel.text = Localization.capitalizeEachWord(R.string.payment_failed)
        layout.changeButton.text = Localization.capitalizeEachWord(R.string.change_payment_method)
        layout.cancelButtonTitle.text = Localization.capitalizeEachWord(R.string.cancel_payment)
        layout.cancelButtonSubtitle.text = Localization.getString(R.string.will_also_cancel_your_booking)

        // A separate container holds the alert rather than this instance. With cancelable off, the
        // dialog closes only through one of its three buttons.
        val dialog = SimpleDialogContainer()
        dialog.setCancelable(false)
        dialog.showAlertDialog(layout.root)

        // Every button runs its callback first and closes the dialog even when the callback is
        // null.
        layout.cancelButton.setOnClickListener {
            cancelCallback?.onComplete()
            dialog.close()
        }
        layout.changeButton.setOnClickListener {
            changeCallback?.onComplete()
            dialog.close()
        }

        // Example: an InsufficientFunds error labels the main button Manage Funds and wires it to
        // rechargeCallback, so retryCallback is not called. Any other error code wires the same
        // button to retryCallback instead.
        if (error.appCode == SQErrorCode.InsufficientFunds) {
            layout.messageLabel.text = Localization.capitalizedSentence(R.string.account_insufficient_funds_for_transaction)
            layout.retryButton.text = Localization.capitalizeEachWord(R.string.manage_funds)
            layout.retryButton.setOnClickListener {
                rechargeCallback?.onComplete()
                dialog.close()
            }
        } else {
            // Only an error string equal to SQError.CanceledError gets the localized cancellation
            // message. Otherwise the error string itself is displayed as the message.
            if (error.errorString == SQError.CanceledError)
                layout.messageLabel.text = Localization.capitalizedSentence(R.string.you_cancelled_payment_request)
            else
                layout.messageLabel.text = error.errorString
            layout.retryButton.text = Localization.capitalizeEachWord(R.string.retry_payment)
            layout.retryButton.setOnClickListener {
                retryCallback?.onComplete()
                dialog.close()
            }
        }

        layout.image.setIcon(R.string.fa_exclamation_circle_solid, 90, ColorManager.failColor, 2)
    }
}
