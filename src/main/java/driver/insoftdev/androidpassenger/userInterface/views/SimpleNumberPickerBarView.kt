/*
 * Builds a row of equal-width SimpleNumberPickerView controls from a list of BarItem entries and
 * coordinates them. When one picker becomes active the others are dimmed and switched off, and
 * editingStateChanged reports the editing state. Each value change is checked against an optional
 * cap on the sum of all picker values. A change that breaks the cap is stepped back and reported
 * through overMaxValueRequested; an accepted change goes to valueChanged with the picker's index.
 * The cap is null, so it is not applied, until reset is called.
 */
package driver.insoftdev.androidpassenger.userInterface.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout

import com.tomergoldst.tooltips.ToolTip

import driver.insoftdev.androidpassenger.userInterface.booking.form.SimpleCheckpointDetailsView

open class SimpleNumberPickerBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    var pickers: ArrayList<SimpleNumberPickerView> = ArrayList()
    /**
     * Cap on the sum of all picker values; it stays null until reset is called.
     */
    private var maxValue: Int? = null
    var editingStateChanged: ((Boolean) -> Unit)? = null
    var overMaxValueRequested:(() -> Unit)? = null

    init {
        initUI()
    }

    private fun initUI() {

    }

    /**
     * icon goes to setImage, text to setDescription, tooltip to tooltipString; min and max are
     * copied onto the picker.
     */
    class BarItem(val icon: Int, val text: String, var tooltip: String, var minValue: Int, var maxValue: Int)


    fun setup(items: List<BarItem>, valueChanged: (Int, Int) -> Unit) {
        /**
         * Both the old views and the list are cleared, so calling setup again rebuilds the row
         * rather than appending to it.
         */
        this.removeAllViews()
        pickers.clear()

        items.forEach {
            // Zero width with weight 1 gives every picker an equal share of the row.
            val layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
            layoutParams.weight = 1f
            layoutParams.gravity = Gravity.CENTER_VERTICAL

            val numberPicker = SimpleNumberPickerView(context)
            numberPicker.setDescription(it.text)
            numberPicker.tooltipString = it.tooltip
            numberPicker.minValue = it.minValue
            numberPicker.maxValue = it.maxValue
            numberPicker.setImage(it.icon)

            this.addView(numberPicker, layoutParams)
            pickers.add(numberPicker)
        }

        /**
         * Activating one picker dims the others to half opacity and switches off their controls.
         * Deactivating restores full opacity on all of them; a picker switched off while another is
         * active changes nothing.
         */
        val controlActivatedCallback = object : SimpleCheckpointDetailsView.ControlActivatedCallback {
            override fun onComplete(activated: Boolean, index: Int) {
                if (!activated && pickers.any { it.active }) return
                for(i in 0 until pickers.size) {
                    val picker = pickers[i]
                    if (activated) {
                        if (index != i) {
                            picker.setAlpha(0.5f)
                            picker.toggleControll(false)
                        } else {
                            picker.setAlpha(1f)
                        }
                    } else {
                        picker.setAlpha(1f)
                    }
                }

                // Fires after the alpha changes, except when the early return above skips it.
                editingStateChanged?.invoke(activated)
            }

        }

        pickers.forEach { picker ->
            if (pickers.size <= 2) {
                picker.tooltipPosition = ToolTip.POSITION_BELOW
            } else if (picker == pickers.last()) {
                picker.tooltipPosition  = ToolTip.POSITION_LEFT_TO
            } else if (picker == pickers.first()) {
                picker.tooltipPosition  = ToolTip.POSITION_RIGHT_TO
            } else {
                picker.tooltipPosition  = ToolTip.POSITION_BELOW
            }

            // The index is looked up when the event fires, so it follows the picker's position in
            // the list.
            picker.controlActivated  = { activated -> controlActivatedCallback.onComplete(activated, pickers.indexOf(picker)) }
            picker.didUpdateValue = { newValue ->
                var total = 0
                pickers.forEach {
                    total += it.value
                }
                if ((maxValue != null) && (total > maxValue!!)) {
                    // Example with a cap of 4 and values 2 and 2: raising the first to 3 makes the
                    // total 5, so it is set back to 2, valueChanged is not called and
                    // overMaxValueRequested fires.
                    picker.updateValue(newValue - 1)
                    overMaxValueRequested?.invoke()
                } else {
                    valueChanged.invoke(pickers.indexOf(picker), newValue)
                }
            }
        }
    }

    open fun reset(max: Int) {
        pickers.forEach {
            // Each picker is zeroed before the new cap is stored, so the cap applies only to later
            // changes.
            it.updateValue(0)
        }
        maxValue = max
    }


}
