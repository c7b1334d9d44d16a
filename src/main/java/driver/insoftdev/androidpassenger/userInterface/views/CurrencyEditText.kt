/*
 * Turns a text field into a money input: it sets a decimal number keyboard and attaches a text
 * watcher that, after every edit, converts the text to a Double and passes it to the listener last
 * set through setOnValueChangeListener. Edits made before any listener is set are not reported.
 */
package driver.insoftdev.androidpassenger.userInterface.views

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Money input: every edit is parsed to a Double (empty or unparsable text counts as 0) and
 * reported to the value listener.
 */
class CurrencyEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle) :
    AppCompatEditText(context, attrs, defStyleAttr) {

    interface ValueChanged {
        fun onChange(value: Double)
    }

    private var listener: ValueChanged? = null

    init {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A comma is turned into a point first, so "12,50" reports 12.5; empty or
                // unparsable text such as "abc" reports 0.0 rather than being skipped.
                listener?.onChange(s?.toString()?.replace(',', '.')?.toDoubleOrNull() ?: 0.0)
            }
        })
    }

    fun setOnValueChangeListener(l: ValueChanged) {
        listener = l
    }

    fun updateText(text: String) {
        setText(text)
        // Puts the cursor after the new text; setText also runs the watcher, so the listener is
        // told the new value too.
        setSelection(text.length)
    }
}
