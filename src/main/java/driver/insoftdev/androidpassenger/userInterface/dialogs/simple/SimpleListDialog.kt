/*
 * Shows a list of strings in a dialog, optionally topped by a title row, and reports the index of
 * the tapped row among the items before closing. The shorter show overload passes a null title.
 */
package driver.insoftdev.androidpassenger.userInterface.dialogs.simple

import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleDialogContainer
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.interfaces.IntegerCallback
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.userInterface.views.SubtitleCell

/**
 * Picker of one string: a tap reports the row index and closes; back or outside runs
 * onCancelCallback.
 */
class SimpleListDialog : SimpleDialogContainer() {

    fun show(items: List<String>, callback: IntegerCallback) = show(null, items, callback)

    /** A null title shows the list alone. */
    fun show(title: String?, items: List<String>, callback: IntegerCallback) {
        val listView = ListView(context)
        listView.setBackgroundColor(ColorManager.secondaryThemeColor)
        if (title != null) {
            val titleLabel = TextView(context)
            val pad = Utilities.getPixelsFromDP(16)
            titleLabel.setPadding(pad, pad, pad, pad / 2)
            titleLabel.text = title
            titleLabel.setTextColor(ColorManager.textColor)
            titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            // Added as a non-selectable header, so taps on the title do not reach the item click
            // listener.
            listView.addHeaderView(titleLabel, null, false)
        }
        listView.divider = ColorDrawable(ColorManager.labelsColor)
        listView.dividerHeight = 1
        listView.adapter = object : BaseAdapter() {
            override fun getCount(): Int = items.size
            override fun getItem(position: Int): String = items[position]
            override fun getItemId(position: Int): Long = position.toLong()

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Recycled cells are reused, and the subtitle and line are hidden on each bind so
                // that only the title shows.
                val cell = convertView as? SubtitleCell ?: SubtitleCell(context)
                cell.titleLabel.text = items[position]
                cell.subtitleLabel.visibility = View.GONE
                cell.line.visibility = View.GONE
                return cell
            }
        }
        listView.setOnItemClickListener { _, _, position, _ ->
            callback.onComplete(position - listView.headerViewsCount)
            close()
        }
        // The ListView itself is the dialog content; no outer layout wraps it.
        showAlertDialog(listView)
    }
}
