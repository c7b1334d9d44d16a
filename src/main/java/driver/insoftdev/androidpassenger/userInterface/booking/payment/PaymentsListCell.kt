/*
 * A payment-method row drawn as a rounded, raised card. All three constructors end in the
 * three-argument one, so initUI inflates and styles the layout once per instance. After that,
 * update fills the icon, name and description from a PaymentMethod, and highlight switches the
 * selection border. update and highlight both need the binding that initUI sets up.
 */
package driver.insoftdev.androidpassenger.userInterface.booking.payment

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.databinding.PaymentsListCellLayoutBinding
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.managers.model.PaymentMethod
import driver.insoftdev.androidpassenger.model.enums.CSPaymentMethod

class PaymentsListCell : RelativeLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initUI()
    }

    lateinit var self: PaymentsListCellLayoutBinding
    fun initUI() {
        val baseActivity = AppSettings.getDefaultActivity()
        // Uses the default activity's inflater rather than this view's context. The layout is
        // attached as a child of this cell.
        self = PaymentsListCellLayoutBinding.inflate(baseActivity.layoutInflater,this,true)
        setBackgroundColor(Color.TRANSPARENT)
        ColorManager.setSimpleViewColor(
            self.paymentContentView,
            ColorManager.secondaryThemeColor, ColorManager.secondaryThemeColor,
            0, ColorManager.NORMAL_RADIUS
        )
        self.paymentName.setTextColor(ColorManager.textColor)
        self.paymentDescription.setTextColor(ColorManager.labelsColor)
        // The elevation of 5dp is converted to pixels before it is set.
        ViewCompat.setElevation(self.paymentContentView, Utilities.getPixelsFromDP(5).toFloat())
    }

    fun update(paymentMethod: PaymentMethod) {
        self.paymentIcon.setImageResource(paymentMethod.defaultIcon)
        // Template icons are tinted with the theme color. Other icons have any filter cleared so
        // that a tint left from an earlier update does not carry over.
        if (paymentMethod.iconIsTemplate()) {
            ColorManager.setColorForImageView(
                self.paymentIcon,
                ColorManager.themeColor
            )
        } else {
            self.paymentIcon.clearColorFilter()
        }
        // A non-empty icon string loads over the default image, untinted.
        if (paymentMethod.icon != "") {
            self.paymentIcon.clearColorFilter()
            Utilities.loadImage(paymentMethod.icon, self.paymentIcon)
        }
        self.paymentName.text = paymentMethod.friendlyName
        var descriptionText = ""
        // The card text comes from the account's active card, not from this payment method.
        if (paymentMethod.type == CSPaymentMethod.TypeCard) {
            if (AccountManager.getInstance().activeCreditCard != null) {
                descriptionText += AccountManager.getInstance().activeCreditCard.redactedCardNumber
            }
        }
        // The card text and the description are joined with a newline only when both are
        // non-empty. For example, A and B give "A\nB", while only B gives "B".
        if (paymentMethod.paymentDescription != null
            && paymentMethod.paymentDescription != ""
        ) {
            if (descriptionText != "") {
                descriptionText += "\n"
            }
            descriptionText += paymentMethod.paymentDescription
        }
        self.paymentDescription.text = descriptionText
        // Reset to VISIBLE first so that a row hidden by an earlier update shows again, then
        // hidden when there is nothing to show.
        self.paymentDescription.visibility = View.VISIBLE
        if (descriptionText == "") {
            self.paymentDescription.visibility = View.GONE
        }
    }
    /**
     * A selected row gets a 3-unit controlsColor border, and an unselected one gets none.
     * Background and radius match initUI.
     */
    fun highlight(value: Boolean) {
        ColorManager.setSimpleViewColor(
            self.paymentContentView,
            ColorManager.secondaryThemeColor, ColorManager.controlsColor,
            if (value) 3 else 0, ColorManager.NORMAL_RADIUS
        )
    }
}
