package driver.insoftdev.androidpassenger.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/**
 * List adapter that asks for the next page when its last row is displayed, until a page is
 * reported as the last one. Pages are numbered from 1.
 */
class PagingAdapter<T>(private val lastItemDisplayed: LastItemDisplayed<T>, private val displayItem: DisplayItem<T>) : BaseAdapter() {

    interface LastItemDisplayed<T> {
        fun onLoad(page: Int)
    }

    interface DisplayItem<T> {
        fun onLoad(item: T, convertView: View?): View
    }

    private val items = ArrayList<T>()
    private var page = 0
    private var isLastPage = false
    private var loading = false

    fun appendItems(items: List<T>?, isLastPage: Boolean) {
        items?.let { this.items.addAll(it) }
        this.isLastPage = isLastPage
        loading = false
        notifyDataSetChanged()
    }

    /** Drops every item and loads page 1 again. */
    fun reload() {
        items.clear()
        page = 0
        isLastPage = false
        loading = false
        notifyDataSetChanged()
        loadNextPage()
    }

    private fun loadNextPage() {
        if (loading || isLastPage) return
        loading = true
        page++
        lastItemDisplayed.onLoad(page)
    }

    override fun getCount(): Int = items.size
    override fun getItem(position: Int): T = items[position]
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Asked after the current layout pass, since the page request changes the list's footer.
        if (position == items.size - 1) parent.post { loadNextPage() }
        return displayItem.onLoad(items[position], convertView)
    }
}
