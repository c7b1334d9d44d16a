/*
 * Builds a card preview sized to the screen width and a column of action buttons, then shows it as
 * a non-cancelable dialog, so it ends only through a button. The forPayment flag decides whether
 * the third button is a neutral cancel or a red delete; both run onCancelOrDelete.
 */
package driver.insoftdev.androidpassenger.userInterface.creditCard

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleDialogContainer
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.model.payment.CardDetails
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult
import driver.insoftdev.androidpassenger.userInterface.views.FancyCreditCard

/**
 * Preview of one card with three actions: use it, cancel (for a payment) or delete it, and change
 * to another card. Each button closes the dialog before its action runs.
 */
class CreditCardDialog : SimpleDialogContainer() {

    fun show(forPayment: Boolean, card: CardDetails, onConfirm: SQResult, onCancelOrDelete: SQResult, onChange: SQResult) {
        val pad = Utilities.getPixelsFromDP(16)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(pad, pad, pad, pad)
        ColorManager.setViewColor(root, ColorManager.secondaryThemeColor)

        val preview = FancyCreditCard(context)
        preview.setNumber(card.card_number ?: "")
        // The expiry shows the month and the last two digits of the year: month "7" and year
        // "2027" give "7/27". Missing parts become empty.
        preview.setExpiry((card.expiry_month ?: "") + "/" + (card.expiry_year ?: "").takeLast(2))
        preview.setName(card.card_owner ?: "")
        // The card keeps a fixed shape. With a 1080-pixel screen and 48-pixel padding, the width
        // is 1080 - 192 = 888 and the height is 888 * 0.65 = 577.
        val width = context.resources.displayMetrics.widthPixels - pad * 4
        root.addView(preview, LinearLayout.LayoutParams(width, (width * 0.65f).toInt()))

        // A primary button uses the filled control colour and ignores textColor, which is why the
        // confirm call passes 0.
        fun button(title: String, primary: Boolean, textColor: Int, action: SQResult) {
            val button = TextView(context)
            button.text = title
            button.gravity = Gravity.CENTER
            button.setPadding(pad, pad / 2, pad, pad / 2)
            if (primary) ColorManager.setButtonColor(button, ColorManager.controlsColor)
            else button.setTextColor(textColor)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.topMargin = pad / 2
            root.addView(button, params)
            button.setOnClickListener {
                // Close comes before the action, so an action that shows a new dialog does so
                // after this one is gone.
                close()
                action.onComplete()
            }
        }
        button(Localization.capitalizeEachWord(R.string.confirm), true, 0, onConfirm)
        button(Localization.capitalizeEachWord(R.string.change_card), false, ColorManager.controlsColor, onChange)
        if (forPayment) button(Localization.capitalizeEachWord(R.string.cancel), false, ColorManager.labelsColor, onCancelOrDelete)
        else button(Localization.capitalizeEachWord(R.string.delete), false, ColorManager.failColor, onCancelOrDelete)

        setCancelable(false)
        showAlertDialog(root)
    }
}
