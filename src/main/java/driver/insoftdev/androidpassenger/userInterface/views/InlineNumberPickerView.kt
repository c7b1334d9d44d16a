/*
 * A compact numeric stepper that inflates its binding into itself and shows one whole number
 * between minValue and maxValue inclusive. The plus and minus containers step the value by one
 * through updateValue, which ignores any value outside the range, and then report the current
 * value to didUpdateValue. setup and setMaxPickerValue set the bounds, and the order of their
 * steps decides what the value becomes. A leading icon is shown either as an image or as a font
 * icon. An optional tooltip is built after a short delay and kept until dismissTooltip clears it.
 */
package driver.insoftdev.androidpassenger.userInterface.views

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.tomergoldst.tooltips.ToolTip
import com.tomergoldst.tooltips.ToolTipsManager

import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.databinding.InlineNumberPickerBinding
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.userInterface.base.BaseActivity

class InlineNumberPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Assigned only in initUI, which runs from init, so every other method can use it once
     * construction has finished.
     */
    lateinit var self: InlineNumberPickerBinding
    var value: Int = 0
    var didUpdateValue: ((Int) -> Unit)? = null
    /**
     * Upper bound, inclusive; with the defaults the picker accepts 0, 1 and 2.
     */
    var maxValue: Int = 2
    var minValue: Int = 0
    var tooltipView: ViewGroup? = null
    var tooltipString: String? = null
    var tooltipPosition: Int ? = null
    private var tooltip: ToolTip? = null
    private var toolTipsManager: ToolTipsManager? = null

    init {
        initUI()
    }

    fun initUI() {
        // The binding is inflated with the default activity's inflater, not the one from the
        // constructor's context.
        val baseActivity: BaseActivity = AppSettings.getDefaultActivity()
        val inflater = baseActivity.getLayoutInflater()
        self = InlineNumberPickerBinding.inflate(inflater, this, true)
        self.plusIcon.setImageResource(R.drawable.plus_icon)
        self.minusIcon.setImageResource(R.drawable.minus_icon)
        ColorManager.setColorForImageView(self.plusIcon, ColorManager.themeColor)
        ColorManager.setColorForImageView(self.minusIcon, ColorManager.themeColor)
        self.valueLabel.setTextColor(ColorManager.themeColor)

        self.faIcon.setVisibility(GONE)
        // With the defaults (0 to 2) the label shows 0 right after construction.
        updateValue(minValue)

        ColorManager.setSimpleViewColor(self.plusContainer, ColorManager.secondaryThemeColor, ColorManager.secondaryThemeColor, 0, 14)
        ColorManager.setSimpleViewColor(self.minusContainer, ColorManager.secondaryThemeColor, ColorManager.secondaryThemeColor, 0, 14)

        self.plusContainer.setElevation(8f)
        self.minusContainer.setElevation(8f)

        self.plusContainer.setOnClickListener(object : OnClickListener {
            override fun onClick(p0: View?) {
                // At maxValue the step is ignored, but the callback below still fires with the
                // unchanged value.
                updateValue(value + 1)

                didUpdateValue?.invoke(value)
            }
        })

        self.minusContainer.setOnClickListener(object : OnClickListener {
            override fun onClick(p0: View?) {
                updateValue(value - 1)

                didUpdateValue?.invoke(value)
            }
        })

        self.icon.setOnClickListener(object : OnClickListener {
            override fun onClick(p0: View?) {

            }
        })
    }

    /**
     * Example, setup(3, 1, 5) on a fresh picker: max becomes 5, value is reset to 0, min becomes
     * 1, then the value becomes 3; a start value outside min..max leaves the value as it was.
     */
    fun setup(value: Int, min: Int, max: Int, onUpdate: (Int) -> Unit) {
        setMaxPickerValue(max)
        minValue = min
        updateValue(value)

        didUpdateValue = onUpdate

    }

    /**
     * The value is also reset to 0, but only if 0 lies inside the current range; otherwise the old
     * value stays.
     */
    fun setMaxPickerValue(max: Int) {
        maxValue = max
        updateValue(0)
    }

    /**
     * Bounds are inclusive, and an out-of-range request is silently dropped without changing the
     * value or the label.
     */
    fun updateValue(newValue: Int) {
        if(newValue >= minValue && newValue <= maxValue) {
            value = newValue
            self.valueLabel.setText(value.toString())
        }
    }

    /**
     * The image and the font icon are mutually exclusive: each setter hides the other view.
     */
    fun setImage(image: Int) {
        self.faIcon.setVisibility(GONE)
        self.icon.setVisibility(VISIBLE)
        self.icon.setImageResource(image)
        ColorManager.setColorForImageView(self.icon, ColorManager.themeColor)
    }

    fun setFaIcon(image: Int) {
        self.faIcon.setVisibility(VISIBLE)
        self.icon.setVisibility(GONE)
        self.faIcon.setIcon(image, 25, ColorManager.themeColor, 2)
    }

    private fun showTooltip() {
        if (this.tooltipString != null) {
            if (this.tooltip == null && tooltipView != null) {
                // The tooltip is built only after a 100 ms one-shot delay, and only when both text
                // and anchor view are set and no tooltip exists yet.
                object : CountDownTimer(100, 100) {
                    override fun onTick(p0: Long) {
                    }

                    override fun onFinish() {
                        // Above is the default position when none was given.
                        val position = tooltipPosition ?: ToolTip.POSITION_ABOVE

                        this.let {
                            tooltip = ToolTip.Builder(AppSettings.getDefaultContext(), this@InlineNumberPickerView, tooltipView!!, tooltipString!!, position).setBackgroundColor(Color.DKGRAY).setAlign(ToolTip.ALIGN_CENTER).setTextAppearance(R.style.TooltipTextAppearance).build()
                            toolTipsManager = ToolTipsManager()
                            toolTipsManager?.show(tooltip)
                        }
                    }
                }.start()
            }
        }
    }

    private fun dismissTooltip()  {
        toolTipsManager?.findAndDismiss(this)

        // Clearing both fields lets a later showTooltip build a new tooltip.
        tooltip = null
        toolTipsManager = null
    }
}
