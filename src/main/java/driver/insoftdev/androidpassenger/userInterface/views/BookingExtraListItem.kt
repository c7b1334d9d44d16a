/*
 * A row view that shows a name, a colon separator and a value, all in the theme label color. The
 * binding is inflated in the constructor with the default activity's inflater, so update can be
 * called right after construction.
 */
package driver.insoftdev.androidpassenger.userInterface.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import driver.insoftdev.androidpassenger.databinding.BookingExtraListItemBinding
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings

class BookingExtraListItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    lateinit var self: BookingExtraListItemBinding

    init {
        initUI()
    }

    fun initUI() {
        val activity = AppSettings.getDefaultActivity()
        // Passing true attaches the inflated layout as children of this LinearLayout.
        self = BookingExtraListItemBinding.inflate(activity.layoutInflater, this, true)
        self.nameLabel.setTextColor(ColorManager.labelsColor)
        self.separatorLabel.setTextColor(ColorManager.labelsColor)
        self.valueLabel.setTextColor(ColorManager.labelsColor)
        self.separatorLabel.text = ":"
    }

    /**
     * A null text leaves the value label empty.
     */
    fun update(name: String, text: String?) {
        self.nameLabel.text = name
        self.valueLabel.text = text
    }
}
