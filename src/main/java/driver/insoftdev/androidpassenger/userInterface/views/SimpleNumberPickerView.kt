/*
 * A compact number picker in which tapping the main area toggles an active state that shows plus
 * and minus buttons. Each button steps the value inside minValue..maxValue, reports it through
 * didUpdateValue and restarts a two-second timer that deactivates the control. Activating the
 * control also shows an optional tooltip after a 100 ms delay. Deactivating it cancels the timer
 * and dismisses the tooltip, and controlActivated hears of every real state change.
 */
package driver.insoftdev.androidpassenger.userInterface.views

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout

import com.tomergoldst.tooltips.ToolTip
import com.tomergoldst.tooltips.ToolTipsManager

import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.databinding.SimpleNumberPickerBinding
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings

class SimpleNumberPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr)  {

    lateinit var self: SimpleNumberPickerBinding
    var active: Boolean = false

    var value: Int = 0
    var minValue: Int = 0
    var maxValue: Int = 2

    var deactivateTimer: CountDownTimer? = null

    var didUpdateValue: ((Int) -> (Unit))? = null
    var controlActivated: ((Boolean) -> (Unit))? = null


    //Tooltip stuff
    var tooltipString: String? = null
    var tooltipPosition: Int? = null
    var tooltipView: ViewGroup? = null

    private var tooltip: ToolTip? = null
    private var toolTipsManager: ToolTipsManager? = null

    init {
        initUI()
    }

    // UI
    fun initUI() {
        this.self = SimpleNumberPickerBinding.inflate(AppSettings.getDefaultActivity().layoutInflater, this, true)

        self.plusContainer.visibility = GONE
        self.minusContainer.visibility = GONE

        self.plusIcon.setImageResource(R.drawable.plus_icon)
        self.minusIcon.setImageResource(R.drawable.minus_icon)
        ColorManager.setColorForImageView(self.plusIcon, ColorManager.themeColor)
        ColorManager.setColorForImageView(self.minusIcon, ColorManager.themeColor)

        self.valueLabel.setTextColor(ColorManager.themeColor)
        self.descriptionLabel.setTextColor(ColorManager.themeColor)

        self.mainContainer.setOnClickListener {
            controlClicked()
        }

        // Runs before any listener is attached while active is still false, so it only sets the
        // label and schedules no timer.
        updateValue(minValue)

        self.plusIcon.setOnClickListener {
            // If value + 1 falls outside the range, updateValue leaves the value alone, but
            // didUpdateValue still fires with the unchanged value. For example, with value 2 and
            // maxValue 2 the callback receives 2.
            updateValue(value + 1)
            this.didUpdateValue?.invoke(this.value)
        }
        self.minusIcon.setOnClickListener {
            updateValue(value - 1)
            this.didUpdateValue?.invoke(this.value)
        }
    }

    public fun setMaxPickerValue(max: Int) {
        this.maxValue = max
        // Resets to 0, not to minValue. If minValue is above 0, the reset is rejected and the old
        // value stays, even when that value is now above the new max.
        updateValue(0)
    }

    fun updateValue(newValue: Int) {
        // Both bounds are inclusive. An out-of-range value is dropped silently, leaving value and
        // label untouched.
        if (newValue >= minValue && newValue <= maxValue) {
            value = newValue
            self.valueLabel.text = value.toString()
        }

        // Runs even when the value was rejected, so any press while active pushes the
        // auto-deactivation back by a full two seconds.
        if (active) {
            scheduleDeactivation()
        }
    }

    fun setImage(image: Int) {
        self.icon.setImageResource(image)
        ColorManager.setColorForImageView(self.icon, ColorManager.themeColor)
    }

    fun setDescription(description: String) {
        self.descriptionLabel.text = description
    }

    // Tooltip
    private fun showTooltip() {
        // Builds the tooltip only when both text and anchor view are set and no tooltip is
        // currently shown.
        if (tooltipString != null && tooltip == null && tooltipView != null) {
            object : CountDownTimer(100, 100) {
                override fun onTick(l: Long) {}
                override fun onFinish() {
                    // Falls back to showing the tooltip above when tooltipPosition is null.
                    var position = ToolTip.POSITION_ABOVE
                    tooltipPosition?.let {
                        position = it
                    }

                    val builder = ToolTip.Builder(AppSettings.getDefaultContext(), this@SimpleNumberPickerView, tooltipView!!, tooltipString!!, position)
                    builder.setBackgroundColor(Color.DKGRAY)
                    builder.setAlign(ToolTip.ALIGN_CENTER)
                    builder.setTextAppearance(R.style.TooltipTextAppearance)

                    tooltip = builder.build()

                    toolTipsManager = ToolTipsManager()
                    toolTipsManager?.show(tooltip)
                }
            }.start()
        }
    }

    private fun dismissTooltip() {
        // Dismisses the tooltip anchored to this view, then clears both references so the next
        // activation can show it again.
        toolTipsManager?.findAndDismiss(this)
        tooltip = null
        toolTipsManager = null
    }

    private fun controlClicked() {
       toggleControll(!active)
    }

    fun toggleControll(activate: Boolean) {
        // Calls with the current state do nothing, so the callback and timer are not triggered
        // twice.
        if (activate != active) {
            active = activate
            if (active) {
                self.plusContainer.visibility = VISIBLE
                self.minusContainer.visibility = VISIBLE
                scheduleDeactivation()
                showTooltip()
            } else {
                deactivateTimer?.cancel()
                dismissTooltip()
                self.plusContainer.visibility = GONE
                self.minusContainer.visibility = GONE
            }

            controlActivated?.invoke(active)
        }
    }

    private fun scheduleDeactivation() {
        // Cancels the pending timer first, so at most one deactivation countdown runs at a time.
        deactivateTimer?.cancel()

        // One 2000 ms interval with a single finish. On finish the control switches itself off
        // through toggleControll(false).
        deactivateTimer = object : CountDownTimer(2000, 2000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                toggleControll(false)
            }

        }
        deactivateTimer?.start()
    }
}
