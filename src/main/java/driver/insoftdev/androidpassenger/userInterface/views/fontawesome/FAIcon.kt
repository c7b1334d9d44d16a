package driver.insoftdev.androidpassenger.userInterface.views.fontawesome

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView that draws one Font Awesome glyph (the fa_* strings hold the glyph characters).
 */
class FAIcon @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    /** Font style index passed by callers (2 = solid); the bundled font has a single style. */
    var style = 2
        private set

    init {
        gravity = Gravity.CENTER
        includeFontPadding = false
        font(context)?.let { typeface = it }
    }

    fun setIcon(@StringRes icon: Int, size: Int, color: Int, style: Int) {
        this.style = style
        text = context.getString(icon)
        setGlyph(size, color)
    }

    /**
     * Brand glyph picked from the number's prefix; a generic card for an empty or unknown prefix.
     */
    fun setCardIcon(cardNumber: String, size: Int, color: Int) {
        val n = cardNumber.replace(" ", "")
        text = when {
            n.startsWith("4") -> "\uf1f0"
            Regex("^(5[1-5]|2[2-7])").containsMatchIn(n) -> "\uf1f1"
            Regex("^3[47]").containsMatchIn(n) -> "\uf1f3"
            Regex("^(6011|65|64[4-9])").containsMatchIn(n) -> "\uf1f2"
            Regex("^(36|38|30[0-5])").containsMatchIn(n) -> "\uf24c"
            n.startsWith("35") -> "\uf24b"
            else -> "\uf09d"
        }
        setGlyph(size, color)
    }

    private fun setGlyph(size: Int, color: Int) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
        setTextColor(color)
    }

    companion object {
        const val FONT_PATH = "fonts/fontawesome-webfont.ttf"
        private var cachedFont: Typeface? = null

        private fun font(context: Context): Typeface? {
            if (cachedFont == null) {
                cachedFont = try {
                    Typeface.createFromAsset(context.applicationContext.assets, FONT_PATH)
                } catch (e: Exception) {
                    null
                }
            }
            return cachedFont
        }
    }
}
