/*
 * Tells a screen when the back key is released while this field has the keyboard up. onKeyPreIme
 * sees the key before the keyboard handles it and passes the event and the current text to the
 * registered callback.
 */
package driver.insoftdev.androidpassenger.userInterface.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * EditText that reports the back key pressed while the keyboard is up, with the current text.
 */
class ImeBackEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle) :
    AppCompatEditText(context, attrs, defStyleAttr) {

    private var imeBackListener: ((KeyEvent?, String) -> Unit)? = null

    fun setOnEditTextImeBackListener(listener: (KeyEvent?, String) -> Unit) {
        imeBackListener = listener
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP)
            imeBackListener?.invoke(event, text.toString())
        // The result always comes from the superclass, so the callback never consumes the key.
        return super.onKeyPreIme(keyCode, event)
    }
}
