/*
 * Draws a payment card that mirrors card entry fields, with number, expiry and holder on a front
 * face and the security code on a back face. Construction inflates the binding, applies theme
 * colors and localized labels, then calls reset to blank the fields. Each setter writes its text
 * and then asks for the face that holds it, and showFront and showBack call flip only when that
 * face is hidden. flip cross-fades the two containers while squeezing the card's scaleX to zero
 * and back in two chained halves.
 */
package driver.insoftdev.androidpassenger.userInterface.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout

import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.databinding.FancyCreditCardBinding
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings

import java.util.Locale

class FancyCreditCard : LinearLayout {

    /**
     * Assigned in initUI, which every constructor reaches, so the setters can use it once the view
     * is built.
     */
    lateinit var self: FancyCreditCardBinding

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.initUI()
    }

    //region Setup Functions
    fun initUI() {
        // Inflates with the default activity's inflater rather than this view's context, attaching
        // the layout to this view.
        this.self = FancyCreditCardBinding.inflate(AppSettings.getDefaultActivity().layoutInflater, this, true)

        //colors
        ColorManager.setSimpleViewColor(this, ColorManager.themeColor, 0, 0, 10)

        self.numberLabel.setTextColor(ColorManager.secondaryThemeColor)
        self.numberValue1.setTextColor(ColorManager.secondaryThemeColor)
        self.numberValue2.setTextColor(ColorManager.secondaryThemeColor)
        self.numberValue3.setTextColor(ColorManager.secondaryThemeColor)
        self.numberValue4.setTextColor(ColorManager.secondaryThemeColor)
        self.expireLabel.setTextColor(ColorManager.secondaryThemeColor)
        self.expireValue.setTextColor(ColorManager.secondaryThemeColor)
        self.nameLabel.setTextColor(ColorManager.secondaryThemeColor)
        self.nameValue.setTextColor(ColorManager.secondaryThemeColor)

        // The security value alone takes the main theme color, while every front text takes the
        // secondary one.
        self.securityValue.setTextColor(ColorManager.themeColor)

        //labels
        self.numberLabel.setText(Localization.getString(R.string.card_number).uppercase(Locale.getDefault()))
        self.expireLabel.setText(Localization.getString(R.string.expiry).uppercase(Locale.getDefault()))
        self.nameLabel.setText(Localization.getString(R.string.card_holder).uppercase(Locale.getDefault()))

        //bands
        self.blackBand.setBackgroundColor(Color.BLACK)
        self.whiteBand.setBackgroundColor(Color.WHITE)

        // Must come after inflation, since reset and the setters it calls read the binding.
        this.reset()
    }
    //endregion

    private fun flip() {
        // Direction comes only from the back container: if it is GONE the back is shown and the
        // front hidden, otherwise the reverse.
        val showIt: ViewGroup = when (self.backContainer.visibility == View.GONE) {
            true -> self.backContainer
            false -> self.frontContainer
        }

        val hideIt: ViewGroup = when (self.backContainer.visibility == View.GONE) {
            true -> self.frontContainer
            false -> self.backContainer
        }

        // The shown face becomes VISIBLE when its fade starts and the hidden one GONE only when
        // its fade ends, so both faces are laid out during the 150 ms cross-fade.
        showIt.animate().alpha(1.0f).setDuration(150).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                showIt.visibility = View.VISIBLE
            }
        })
        hideIt.animate().alpha(0.0f).setDuration(150).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                hideIt.visibility = View.GONE
            }
        })

        // Both halves scale the whole card, and flipOut runs for the same 150 ms as the fades, so
        // the faces swap while the card is edge-on.
        val flipOut = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 0.0f)
        val flipIn = ObjectAnimator.ofFloat(this, "scaleX", 0.0f, 1.0f)

        flipOut.interpolator = DecelerateInterpolator()
        flipIn.interpolator = AccelerateDecelerateInterpolator()

        flipOut.duration = 150
        flipIn.duration = 150

        // the second half of the flip starts once the first half has finished
        flipOut.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                flipIn.start()
            }
        })
        flipOut.start()
    }

    fun showBack() {
        // The guard makes repeated calls do nothing, because flip always toggles and would
        // otherwise turn the card away again.
        if (self.backContainer.visibility == GONE) {
            flip()
        }
    }

    fun showFront() {
        if (self.frontContainer.visibility == GONE) {
            flip()
        }
    }

    fun reset() {
        this.setNumber("")
        self.expireValue.text = ""
        self.nameValue.text = ""

        // Sets the faces directly with no animation.
        self.backContainer.visibility = GONE
        self.frontContainer.visibility = VISIBLE
    }

    fun setNumber(number: String) {
        // Spaces are stripped and the result is padded with x to 16 characters, e.g. "4111 1111"
        // becomes "41111111xxxxxxxx", shown as 4111, 1111, xxxx, xxxx. Each group takes at most 4
        // characters, so with 17 digits the 17th is never shown.
        var trimNumber = number.trim().replace(" ", "")
        while (trimNumber.length < 16) {
            trimNumber += "x"
        }

        var length = if (trimNumber.length > 4) 4 else trimNumber.length
        self.numberValue1.text = trimNumber.substring(0, length)

        trimNumber = trimNumber.removeRange(0, length)
        length = if (trimNumber.length > 4) 4 else trimNumber.length
        self.numberValue2.text = trimNumber.substring(0, length)

        trimNumber = trimNumber.removeRange(0, length)
        length = if (trimNumber.length > 4) 4 else trimNumber.length
        self.numberValue3.text = trimNumber.substring(0, length)

        trimNumber = trimNumber.removeRange(0, length)
        length = if (trimNumber.length > 4) 4 else trimNumber.length
        self.numberValue4.text = trimNumber.substring(0, length)

        // The icon gets the unpadded digits, so the x filler never affects it.
        self.cardIcon.setCardIcon(number.trim().replace(" ", ""), 40, ColorManager.secondaryThemeColor)

        this.showFront()
    }

    fun setExpiry(expiry: String) {
        self.expireValue.text = expiry
        this.showFront()
    }

    fun setName(name: String) {
        self.nameValue.text = name.uppercase(Locale.getDefault())
        this.showFront()
    }

    fun setSecurity(security: String) {
        self.securityValue.text = security
        // The security code sits on the back, so this setter turns the card over, unlike the
        // others.
        this.showBack()
    }
}
