/*
 * Builds a rounded wallet card from AccountWalletCellBinding and colours its labels, button and
 * loading indicator from ColorManager. All setup runs once from init, so the card is styled as
 * soon as it is constructed, and callers reach the child views through the public binding.
 */
package driver.insoftdev.androidpassenger.userInterface.wallet

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.core.view.ViewCompat

import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.databinding.AccountWalletCellBinding
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings

class AccountWalletCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr)
{
    /**
     * Assigned in initUI, which the init block calls, so it is ready as soon as construction ends.
     */
    lateinit var self: AccountWalletCellBinding

    init
    {
        initUI()
    }

    fun initUI()
    {
        // Because the inflated layout is attached to this LinearLayout, its views become the
        // cell's children.
        self = AccountWalletCellBinding.inflate(AppSettings.getDefaultActivity().layoutInflater, this, true)
        // The spinner's indeterminate drawable is tinted with the controls colour through
        // MULTIPLY, and the spinner starts hidden.
        self.loadingIndicator.indeterminateDrawable.setColorFilter(ColorManager.controlsColor, PorterDuff.Mode.MULTIPLY)
        self.loadingIndicator.visibility = View.GONE
        self.button.setBackgroundColor(ColorManager.controlsColor)

        self.title.setTextColor(ColorManager.textColor)
        self.subtitle.setTextColor(ColorManager.labelsColor)
        self.valueLabel.setTextColor(ColorManager.labelsColor)
        self.buttonTitle.setTextColor(ColorManager.secondaryThemeColor)

        ColorManager.setSimpleViewColor(this, ColorManager.secondaryThemeColor, 0, 0, ColorManager.SIMPLE_RADIUS)
        // Only the right-hand corners of the button are rounded
        ColorManager.setSimpleViewColor(self.button,
            ColorManager.controlsColor,
            0, 0, 0,
            ColorManager.SIMPLE_RADIUS,
            ColorManager.SIMPLE_RADIUS, 0)

        // The 5 dp elevation is converted to pixels, because setElevation takes pixels.
        ViewCompat.setElevation(this, Utilities.getPixelsFromDP(5).toFloat())
    }
}
