/*
 * Lays out a header at least 56dp high in a RelativeLayout. A 48dp left icon button sits at the
 * start edge. A 48dp icon button and a text button share the end edge. A single-line title is
 * centred between margins that leave room for one button on each side. All three buttons start
 * hidden, and each setter gives its button a glyph or text and a click handler, then shows it.
 * Setting the right icon hides the right text, and setting the right text hides the right icon, so
 * whichever setter runs last decides which of the two shows.
 */
package driver.insoftdev.androidpassenger.userInterface.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringRes
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon

/**
 * Page header: a left icon button, a centred title and a right icon or text button.
 */
class SimpleTopBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private val leftIcon = FAIcon(context)
    private val rightIcon = FAIcon(context)
    private val rightText = TextView(context)
    private val titleLabel = TextView(context)

    init {
        minimumHeight = Utilities.getPixelsFromDP(56)
        val buttonSize = Utilities.getPixelsFromDP(48)
        val margin = Utilities.getPixelsFromDP(8)

        val leftParams = LayoutParams(buttonSize, buttonSize)
        leftParams.addRule(ALIGN_PARENT_START)
        leftParams.addRule(CENTER_VERTICAL)
        leftParams.marginStart = margin
        addView(leftIcon, leftParams)

        val rightParams = LayoutParams(buttonSize, buttonSize)
        rightParams.addRule(ALIGN_PARENT_END)
        rightParams.addRule(CENTER_VERTICAL)
        rightParams.marginEnd = margin
        addView(rightIcon, rightParams)

        val rightTextParams = LayoutParams(LayoutParams.WRAP_CONTENT, buttonSize)
        rightTextParams.addRule(ALIGN_PARENT_END)
        rightTextParams.addRule(CENTER_VERTICAL)
        // The text button gets twice the icon's end margin, 16dp against 8dp, and its width
        // follows the text.
        rightTextParams.marginEnd = margin * 2
        rightText.gravity = Gravity.CENTER
        rightText.setTextColor(ColorManager.controlsColor)
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        addView(rightText, rightTextParams)

        val titleParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        titleParams.addRule(CENTER_IN_PARENT)
        // The title's margins are buttonSize + margin, 56dp at each end, so a long title stops
        // before either button and ends in an ellipsis.
        titleParams.marginStart = buttonSize + margin
        titleParams.marginEnd = buttonSize + margin
        titleLabel.gravity = Gravity.CENTER
        titleLabel.setSingleLine()
        titleLabel.ellipsize = TextUtils.TruncateAt.END
        titleLabel.setTextColor(ColorManager.textColor)
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        addView(titleLabel, titleParams)

        // The buttons stay hidden until a setter runs, so a bar given only a title shows no empty
        // buttons.
        leftIcon.visibility = View.GONE
        rightIcon.visibility = View.GONE
        rightText.visibility = View.GONE
    }

    fun setTitle(title: String) {
        titleLabel.text = title
    }

    fun setLeftIcon(@StringRes icon: Int, action: SQResult) {
        // The glyph is drawn at 22dp, with 2 passed to FAIcon as its style index, and the colour
        // is read from ColorManager on each call.
        leftIcon.setIcon(icon, 22, ColorManager.controlsColor, 2)
        // Each call replaces the previous click handler, and the new handler calls the action's
        // onComplete with no arguments.
        leftIcon.setOnClickListener { action.onComplete() }
        leftIcon.visibility = View.VISIBLE
    }

    fun setRightIcon(@StringRes icon: Int, action: SQResult) {
        rightIcon.setIcon(icon, 22, ColorManager.controlsColor, 2)
        rightIcon.setOnClickListener { action.onComplete() }
        rightIcon.visibility = View.VISIBLE
        // Hides the text button so the two end-edge controls never show together.
        rightText.visibility = View.GONE
    }

    fun setRightText(text: String, action: SQResult) {
        rightText.text = text
        rightText.setOnClickListener { action.onComplete() }
        rightText.visibility = View.VISIBLE
        rightIcon.visibility = View.GONE
    }
}
