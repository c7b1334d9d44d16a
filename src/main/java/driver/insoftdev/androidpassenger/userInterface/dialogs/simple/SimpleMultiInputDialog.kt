/*
 * Builds a vertical form with a title, a message, one single-line text field per hint and one
 * button per title, then shows it as non-cancelable so only a button closes it. Each button reads
 * all fields when tapped and passes their texts, along with its own index, to the callback. The
 * first button gets the filled control style, and the rest are plain label-coloured text.
 */
package driver.insoftdev.androidpassenger.userInterface.dialogs.simple

import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleDialogContainer
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.managers.ColorManager

/**
 * One text field per hint and one button per title. A button reports its index and the texts in
 * hint order, then closes the dialog.
 */
class SimpleMultiInputDialog(
    private val title: String,
    private val message: String,
    private val buttonTitles: List<String>,
    private val inputHints: List<String>
) : SimpleDialogContainer() {

    fun interface MultiInputCallback {
        fun onComplete(selectedIdx: Int, items: List<String>)
    }

    fun show(callback: MultiInputCallback) {
        val pad = Utilities.getPixelsFromDP(16)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(pad, pad, pad, pad)
        ColorManager.setViewColor(root, ColorManager.secondaryThemeColor)

        val titleLabel = TextView(context)
        titleLabel.text = title
        titleLabel.setTextColor(ColorManager.textColor)
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        root.addView(titleLabel)
        val messageLabel = TextView(context)
        messageLabel.text = message
        messageLabel.setTextColor(ColorManager.labelsColor)
        root.addView(messageLabel)

        // The inputs list keeps hint order, which is the order of the texts handed to the
        // callback.
        val inputs = inputHints.map { hint ->
            val input: EditText = AppCompatEditText(context)
            input.hint = hint
            input.setSingleLine()
            input.setTextColor(ColorManager.textColor)
            input.setHintTextColor(ColorManager.labelsColor)
            root.addView(input, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            input
        }

        setCancelable(false)
        buttonTitles.forEachIndexed { index, buttonTitle ->
            val button = TextView(context)
            button.text = buttonTitle
            button.gravity = Gravity.CENTER
            button.setPadding(pad, pad / 2, pad, pad / 2)
            // Only index 0 is drawn as the main action. The index reported to the callback is the
            // button's position in buttonTitles.
            if (index == 0) ColorManager.setButtonColor(button, ColorManager.controlsColor)
            else button.setTextColor(ColorManager.labelsColor)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.topMargin = pad / 2
            root.addView(button, params)
            button.setOnClickListener {
                // Example: with hints ["Name", "Email"], a tap on the second button calls
                // onComplete(1, [nameText, emailText]). The texts are sent untrimmed.
                callback.onComplete(index, inputs.map { it.text.toString() })
                close()
            }
        }
        showAlertDialog(root)
    }
}
