/*
 * Renders one saved payment card as a rounded, raised row with a card-type icon, the number masked
 * to dots except its last four digits, a delete icon and an "active card" label. initUI runs once
 * from the constructor and builds the fixed parts. update can then be called again and again on
 * the same row, rebuilding only the number strip before calling highlight. Tapping the delete icon
 * only calls whichever onDelete handler the owner last assigned.
 */
package driver.insoftdev.androidpassenger.userInterface.creditCard

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat

import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.databinding.CreditCardListCellLayoutBinding
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.model.payment.CardDetails
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon

class CreditCardListCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle){
    lateinit var self: CreditCardListCellLayoutBinding
    /**
     * Read at click time, so assigning a new handler on a reused row replaces the earlier one.
     */
    var onDelete: (()->Unit)? = null
    
    init {
        initUI()
    }

    fun initUI(){
        val inflater = AppSettings.getDefaultActivity().layoutInflater
        // The inflater comes from the app's default activity, not from the constructor's context,
        // and the layout is attached as a child of this row.
        self = CreditCardListCellLayoutBinding.inflate(inflater, this, true)
        setBackgroundColor(Color.TRANSPARENT)
        // Starts with a zero-width border; highlight redraws the same background with a width of 3
        // for the active card.
        ColorManager.setSimpleViewColor(self.contentView, ColorManager.secondaryThemeColor, ColorManager.secondaryThemeColor, 0, ColorManager.NORMAL_RADIUS)
        ViewCompat.setElevation(self.contentView, Utilities.getPixelsFromDP(5).toFloat())
        
        self.deleteIcon.setIcon(R.string.fa_trash_alt_solid, 25, ColorManager.controlsColor, 2)
        self.deleteIcon.setOnClickListener {
            onDelete?.invoke()
        }

        self.activeCardLabel.text = Localization.capitalizedSentence(R.string.your_active_credit_card)
        self.activeCardLabel.setTextColor(ColorManager.labelsColor)
    }

    fun update(cardDetails: CardDetails) {
        self.cardIcon.setCardIcon(cardDetails.card_number, 55, ColorManager.themeColor)

        // Cleared first so a reused row does not append a second set of digits.
        self.cardNumberContainer.removeAllViews()
        
        // Digits are grouped by four; all but the last four are shown as dots
        for (i in cardDetails.card_number.indices) {
            // For a 16-character number, a 10dp spacer goes before indices 4, 8 and 12, which
            // gives four groups.
            if(i > 0 && i % 4 == 0){
                self.cardNumberContainer.addView(LinearLayout(context), LinearLayout.LayoutParams(Utilities.getPixelsFromDP(10), 0))
            }
            
            val iconParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            iconParams.gravity = Gravity.CENTER

            // True only for the final four indices: with length 16, i > 11 selects 12 to 15. A
            // number shorter than five characters is shown in full, and an empty one adds nothing.
            if(i > cardDetails.card_number.length - 5) {
                val cardLabel = AppCompatTextView(context)
                cardLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppSettings.getDefaultContext().resources.getDimension(R.dimen.text_18))
                cardLabel.text = "${cardDetails.card_number[i]}"
                cardLabel.setTypeface(null, Typeface.BOLD)
                cardLabel.setTextColor(ColorManager.textColor)
                self.cardNumberContainer.addView(cardLabel, iconParams)
            } else {
                iconParams.marginStart = Utilities.getPixelsFromDP(2)
                iconParams.marginEnd = Utilities.getPixelsFromDP(2)
                val circle = FAIcon(context)
                circle.setIcon(R.string.fa_circle_solid, 5, ColorManager.textColor, 2)
                self.cardNumberContainer.addView(circle, iconParams)
            }
        }

        // A null flag, or any value other than 1, counts as not active.
        highlight(cardDetails.active == 1)
    }

    fun highlight(selected: Boolean){
        self.activeCardLabel.visibility = if (selected) View.VISIBLE else View.GONE
        // Active rows get a width-3 border in the controls color; inactive ones keep width 0.
        ColorManager.setSimpleViewColor(self.contentView, ColorManager.secondaryThemeColor, ColorManager.controlsColor, if (selected) 3 else 0, ColorManager.NORMAL_RADIUS)
    }
}
