/*
 * Shows one wallet history entry as a styled row: every constructor ends in the three-argument
 * one, which inflates the binding and applies theme colors. After that, update() fills the row
 * from a WalletEntry, choosing the amount's color and visibility, the title by action, and the
 * date subtitle. The binding is set during construction, so update() can run on any built cell.
 */
package driver.insoftdev.androidpassenger.userInterface.wallet

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.databinding.WalletCellBinding
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.model.WalletEntry

class AccountBalanceHistoryCell : RelativeLayout  {

    /**
     * The shorter constructors delegate down the chain, so initUI runs exactly once whichever one
     * is used.
     */
    constructor(context: Context) : this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initUI()
    }

    /**
     * Assigned in initUI during construction; update() reads every view through it.
     */
    lateinit var self:WalletCellBinding

    private fun initUI() {
        val inflater = AppSettings.getDefaultActivity().layoutInflater
        // With attachToParent true, the inflated layout becomes a child of this RelativeLayout.
        self = WalletCellBinding.inflate(inflater, this, true)
        ColorManager.setSimpleViewColor(self.backgroundView, ColorManager.secondaryThemeColor, ColorManager.secondaryThemeColor, 0, ColorManager.NORMAL_RADIUS)
        // Converts 5 dp to pixels for the elevation, e.g. 5 dp at density 2 gives 10 px.
        ViewCompat.setElevation(self.backgroundView, Utilities.getPixelsFromDP(5).toFloat())
        self.topupEntryTitle.setTextColor(ColorManager.textColor)
        self.topupEntrySubtitle.setTextColor(ColorManager.labelsColor)
        self.disclosureIcon.setIcon(R.string.fa_chevron_right_solid, 15, Color.LTGRAY, 2)
    }



    fun update(topupEntry: WalletEntry) {
        // A null value makes the amount INVISIBLE, so it still keeps its space in the layout.
        // Otherwise the sign picks the color: -10 gets failColor, while 0 or 25 gets successColor.
        if (topupEntry.value != null) {
            self.topupEntryValue.visibility = VISIBLE
            if (topupEntry.value!! < 0) {
                self.topupEntryValue.setTextColor(ColorManager.failColor)
            } else {
                self.topupEntryValue.setTextColor(ColorManager.successColor)
            }
        } else {
            self.topupEntryValue.visibility = INVISIBLE
        }

        // Only "topup" and "charge" get specific titles; any other action, or null, shows the
        // undefined title.
        if (topupEntry.action != null && topupEntry.action == "topup") {
            self.topupEntryTitle.text = Localization.capitalizeEachWord(R.string.topup)
        } else if (topupEntry.action != null && topupEntry.action == "charge") {
            // Appends the booking id to the booking title, e.g. id 42 gives the title then " 42".
            self.topupEntryTitle.text = Localization.capitalizeEachWord(R.string.booking) + " " + topupEntry.id_booking
        } else {
            self.topupEntryTitle.text = Localization.capitalizeEachWord(R.string.undefined)
        }

        if (topupEntry.value != null) {
            self.topupEntryValue.text = Utilities.formatPrice(topupEntry.value)
        } else {
            self.topupEntryValue.text = Localization.capitalizeEachWord(R.string.unknown)
        }

        // A missing date sets an empty subtitle, so no earlier text stays in the view.
        if (topupEntry.created_at != null) {
            self.topupEntrySubtitle.text = Utilities.getNiceStringFromDateString(topupEntry.created_at!!)
        } else {
            self.topupEntrySubtitle.text = ""
        }
    }
}
