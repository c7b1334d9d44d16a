/*
 * Shows a padded, full-width spinner as a list footer while a page loads. Callers switch it with
 * setLoading, which adds the one footer view and removes it when loading ends.
 */
package driver.insoftdev.androidpassenger.userInterface.views

import android.content.Context
import android.util.AttributeSet
import android.widget.AbsListView
import android.widget.ListView
import android.widget.ProgressBar
import driver.insoftdev.androidpassenger.Utilities

/**
 * ListView with a spinner footer shown while a page is loading.
 */
class LoadingListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.listViewStyle) :
    ListView(context, attrs, defStyleAttr) {

    private val footer = ProgressBar(context)

    init {
        val pad = Utilities.getPixelsFromDP(10)
        footer.setPadding(0, pad, 0, pad)
        footer.layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)
    }

    fun setLoading(loading: Boolean) {
        // Because of the footerViewsCount check, a repeated true does not add the spinner twice,
        // and no spinner is added if another footer is already present.
        if (loading && footerViewsCount == 0) addFooterView(footer, null, false)
        else if (!loading) removeFooterView(footer)
    }
}
