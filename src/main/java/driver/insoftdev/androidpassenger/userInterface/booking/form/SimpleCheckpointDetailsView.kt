/*
 * Builds a horizontal row of a stretching label, a passenger picker and a save text, then binds it
 * to one SimpleBookingEntry through setup. The picker edits only a working value; save copies that
 * value into the entry, and isValid checks it against the checkpoint type. isLastEntry and onValid
 * must be set before setup. Setup reads the flag to decide the picker's value and visibility, and
 * it reports validity through onValid right away and again on every picker change.
 */
package driver.insoftdev.androidpassenger.userInterface.booking.form

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.interfaces.BoolCallback
import driver.insoftdev.androidpassenger.managers.BookingManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.model.booking.RouteCheckpoint
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult
import driver.insoftdev.androidpassenger.userInterface.views.InlineNumberPickerView

/**
 * Row for one route checkpoint: a label, a picker for the passengers boarding there and a save
 * button. The pickup needs at least one passenger; nobody boards at the last checkpoint.
 */
class SimpleCheckpointDetailsView(context: Context?) : LinearLayout(context) {

    interface ControlActivatedCallback {
        fun onComplete(activated: Boolean, index: Int)
    }

    /**
     * Groups the three child views so callers can reach them through self.
     */
    class Holder(val leftTextView: TextView, val picker: InlineNumberPickerView, val saveTextView: TextView)

    val self: Holder
    var isLastEntry = false
    var onValid: BoolCallback? = null
    /**
     * Null until setup; while it is null, isValid reports false and save does nothing.
     */
    private var entry: SimpleBookingEntry? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val pad = Utilities.getPixelsFromDP(10)
        setPadding(pad, pad, pad, pad)
        self = Holder(TextView(context), InlineNumberPickerView(context!!), TextView(context))
        self.leftTextView.setTextColor(ColorManager.labelsColor)
        self.saveTextView.setTextColor(ColorManager.controlsColor)
        self.saveTextView.text = Localization.capitalizeEachWord(R.string.save)
        self.picker.setFaIcon(R.string.fa_users_solid)
        addView(self.leftTextView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(self.picker, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(self.saveTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * onSave runs after the save button has written the value back into the entry.
     */
    fun setup(entry: SimpleBookingEntry, onSave: SQResult?) {
        this.entry = entry
        self.leftTextView.text = Localization.capitalizedSentence(R.string.number_of_passengers)
        // The picker's upper bound is the passenger count of the booking held by BookingManager,
        // or 1 when that count is null.
        val max = BookingManager.getInstance().bookingObj.Booking.passengers_number ?: 1
        self.picker.setup(if (isLastEntry) 0 else entry.passengers, 0, max) { onValid?.onComplete(isValid()) }
        self.picker.visibility = if (isLastEntry) View.GONE else View.VISIBLE
        self.saveTextView.setOnClickListener {
            save()
            onSave?.onComplete()
        }
        onValid?.onComplete(isValid())
    }

    fun save() {
        // The last checkpoint always stores 0, whatever the hidden picker holds.
        entry?.passengers = if (isLastEntry) 0 else self.picker.value
    }

    fun isValid(): Boolean {
        val checkpoint = entry?.routeCheckpoint ?: return false
        // Example: a pickup checkpoint with the picker at 0 is invalid, while a drop-off at 0 or
        // the last entry is valid.
        return isLastEntry || checkpoint.type != RouteCheckpoint.TypePickup || self.picker.value > 0
    }
}
