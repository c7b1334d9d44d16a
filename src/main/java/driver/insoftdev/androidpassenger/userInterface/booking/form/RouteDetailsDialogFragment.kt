/*
 * Shows one checkpoint editor per booking entry and lets the user save them together.
 * show(entries, callback) has to run before the view is created, because onCreateView builds the
 * editors from bookingEntries. Whenever any editor reports a validity change, the whole form is
 * checked again, and Save is enabled only when every editor is valid. Save calls save() on each
 * editor, reports true, clears the callback and dismisses the dialog. Any other dismissal reports
 * false.
 */
package driver.insoftdev.androidpassenger.userInterface.booking.form

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.databinding.RouteDetailsViewBinding
import driver.insoftdev.androidpassenger.interfaces.BoolCallback
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment

class RouteDetailsDialogFragment : BaseDialogFragment() {
    var callback: BoolCallback? = null
    lateinit var self: RouteDetailsViewBinding
    /**
     * Replaced by show(...). Only the entries held when onCreateView runs get editors.
     */
    var bookingEntries = ArrayList<SimpleBookingEntry>()
    /**
     * Filled in the same order as bookingEntries, and both validate() and the Save handler walk
     * this list.
     */
    var bookingEntriesViews = ArrayList<SimpleCheckpointDetailsView>()
    fun show(
        bookingEntries: ArrayList<SimpleBookingEntry>,
        callback: BoolCallback
    ) {
        this.bookingEntries = bookingEntries
        this.callback = callback
        show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        self = RouteDetailsViewBinding.inflate(inflater)
        self.root.setBackgroundColor(ColorManager.secondaryThemeColor)
        self.topBar.setLeftIcon(
            R.string.fa_chevron_left_solid,
            object : SQResult {
                override fun onComplete() {
                    dismiss()
                }
            }
        )
        self.topBar.setTitle(
            Localization.capitalizeEachWord(R.string.booking_details)
        )
        for (entry in bookingEntries) {
            val params =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            params.topMargin = 0
            val checkpointDetailsView = SimpleCheckpointDetailsView(context)
            // Compared with ==, so any entry equal to the final element is flagged as last.
            checkpointDetailsView.isLastEntry =
                entry == bookingEntries[bookingEntries.size - 1]
            checkpointDetailsView.self.saveTextView.visibility = View.GONE
            // The isValid argument is ignored, and every editor is checked again instead. The
            // button state changes only when an editor fires this callback.
            checkpointDetailsView.onValid =
                object : BoolCallback {
                    override fun onComplete(isValid: Boolean) {
                        validate()
                    }
                }
            self.routeContainer.addView(checkpointDetailsView, params)
            bookingEntriesViews.add(checkpointDetailsView)
            // The label edits below run after setup, so they build on or replace the text setup
            // wrote.
            checkpointDetailsView.setup(entry, null)
            // The first entry keeps its existing label and gets the address appended on a new line
            if (entry == bookingEntries[0]) {
                checkpointDetailsView.self.leftTextView.text =
                    checkpointDetailsView.self.leftTextView.text.toString() + "\n" + entry.routeCheckpoint.address + " : "
            } else {
                // For entries after the first, the label becomes just "address : ".
                checkpointDetailsView.self.leftTextView.text =
                    entry.routeCheckpoint.address + " : "
            }
        }
        self.confirmButton.setTextColor(ColorManager.secondaryThemeColor)
        self.confirmButton.setText(Localization.capitalizeEachWord(R.string.save))
        self.confirmButton.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    for (checkpointView in bookingEntriesViews) {
                        checkpointView.save()
                    }
                    callback?.onComplete(true)
                    // Cleared before dismiss() so that onDismiss finds no callback and does not
                    // also report false.
                    callback = null
                    dismiss()
                }
            }
        )
        return self.root
    }

    /**
     * Stops at the first invalid editor. For example, with three editors where the second is
     * invalid, the loop breaks there and the button is greyed with labelsColor and disabled. With
     * no editors the form counts as valid.
     */
    private fun validate() {
        var formIsValid = true
        for (checkpointView in bookingEntriesViews) if (!checkpointView.isValid()) {
            formIsValid = false
            break
        }
        self.confirmButton.setBackgroundColor(if (formIsValid) ColorManager.controlsColor else ColorManager.labelsColor)
        self.confirmButton.isEnabled = formIsValid
    }

    /**
     * Reached on every dismissal. After Save the callback is already null, so only closing by
     * other means reports false.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callback?.onComplete(false)
    }
}
