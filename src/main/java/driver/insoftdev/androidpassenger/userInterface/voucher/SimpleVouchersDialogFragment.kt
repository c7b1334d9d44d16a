/*
 * Shows the client's vouchers under a code field and an add button. onCreateView builds the views
 * and calls load, which fetches the list from the "voucher" path and refreshes the adapter.
 * addVoucher posts the code to the same path, makes the returned voucher active and then reloads.
 * Tapping a row also makes that voucher active. The active voucher is held in AccountManager: the
 * adapter compares each row's code with it to show the active subtitle, and setActive posts
 * CSVouchersUpdated after each change.
 */
package driver.insoftdev.androidpassenger.userInterface.voucher

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter
import driver.insoftdev.androidpassenger.model.voucher.Voucher
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery
import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment
import driver.insoftdev.androidpassenger.userInterface.views.SimpleInputField
import driver.insoftdev.androidpassenger.userInterface.views.SubtitleCell
import org.json.JSONObject

/**
 * The client's vouchers: add one by code, tap one to make it the active voucher. Every change is
 * posted as CSVouchersUpdated.
 */
class SimpleVouchersDialogFragment : BaseDialogFragment() {
    /**
     * Backing list shared by the adapter and load; each successful load replaces its whole
     * contents.
     */
    private val vouchers = ArrayList<Voucher>()
    /**
     * Assigned in onCreateView before load is called; the load callback and setActive both call
     * notifyDataSetChanged on it.
     */
    private lateinit var adapter: BaseAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val pad = Utilities.getPixelsFromDP(16)
        val root = pageRoot(R.string.vouchers)

        val codeInput = SimpleInputField(context)
        codeInput.setHint(Localization.capitalizeEachWord(R.string.voucher_code))
        codeInput.editText.setSingleLine()
        codeInput.setPadding(pad, 0, pad, 0)
        root.addView(codeInput)
        val addButton = TextView(context)
        addButton.text = Localization.capitalizeEachWord(R.string.add_voucher)
        addButton.gravity = Gravity.CENTER
        addButton.setPadding(pad, pad / 2, pad, pad / 2)
        ColorManager.setButtonColor(addButton, ColorManager.controlsColor)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.setMargins(pad, pad / 2, pad, pad / 2)
        root.addView(addButton, params)
        addButton.setOnClickListener {
            // Surrounding whitespace is dropped, so a code made only of spaces counts as empty and
            // shows the required error without sending a request.
            val code = codeInput.text.trim()
            if (code.isEmpty()) codeInput.setError(Localization.capitalizedSentence(R.string.required))
            else {
                codeInput.setError(null)
                // The field is cleared only after a successful request; on failure the typed code
                // stays in the field.
                addVoucher(code) { codeInput.setText("") }
            }
        }

        adapter = object : BaseAdapter() {
            override fun getCount(): Int = vouchers.size
            override fun getItem(position: Int): Voucher = vouchers[position]
            override fun getItemId(position: Int): Long = position.toLong()

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Reuses a recycled cell when the list passes one in; every label value below is
                // set again, so nothing carries over from the previous voucher.
                val cell = convertView as? SubtitleCell ?: SubtitleCell(context)
                val voucher = vouchers[position]
                cell.titleLabel.text = voucher.code
                cell.subtitleLabel.text = Localization.capitalizeEachWord(R.string.active)
                cell.subtitleLabel.setTextColor(ColorManager.successColor)
                // Rows match the active voucher by code rather than by object, so a freshly loaded
                // copy of the active voucher still shows as active.
                cell.subtitleLabel.visibility =
                    if (voucher.code == AccountManager.getInstance().activeVoucher?.code) View.VISIBLE else View.GONE
                return cell
            }
        }
        val listView = ListView(context)
        listView.divider = null
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ -> setActive(vouchers[position]) }
        // Height 0 with weight 1 lets the list fill the space left below the field and the button.
        root.addView(listView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))

        load()
        return root
    }

    private fun load() {
        showLoadingAnimation()
        val sq = ServerQuery(0)
        sq.setPath("voucher")
        sq.start {
            stopLoadingAnimation()
            if (sq.errorString == SQError.NoErr) {
                // The list is cleared only on success, so a failed reload keeps the previous
                // vouchers on screen.
                vouchers.clear()
                vouchers.addAll(sq.records(Voucher::class.java))
                adapter.notifyDataSetChanged()
            } else GlobalNotifier.displayUserFailMessage(sq.errorString)
        }
    }

    /** A voucher added by code becomes the active one. */
    private fun addVoucher(code: String, added: () -> Unit) {
        showLoadingAnimation()
        val sq = ServerQuery(1)
        sq.setPath("voucher")
        sq.setPostJson(JSONObject().put("code", code))
        sq.start {
            stopLoadingAnimation()
            if (sq.errorString == SQError.NoErr) {
                val voucher = try {
                    // The response's records object is parsed as a single Voucher; a missing key
                    // or bad JSON gives null instead of throwing.
                    CustomGson.get().fromJson(sq.serverResponse.getJSONObject("records").toString(), Voucher::class.java)
                } catch (e: Exception) {
                    null
                }
                // Runs before setActive and load, whether or not a voucher was parsed, so the
                // field is cleared after any successful request.
                added()
                // A voucher without a code is not made active, because rows find the active
                // voucher by its code.
                voucher?.takeIf { it.code != null }?.let { setActive(it) }
                // Reloads so the new voucher shows in the list; setActive above only refreshed the
                // rows of the old list.
                load()
            } else GlobalNotifier.displayUserFailMessage(sq.errorString)
        }
    }

    private fun setActive(voucher: Voucher) {
        // Stored before notifyDataSetChanged so that getView compares rows against the new
        // voucher.
        AccountManager.getInstance().activeVoucher = voucher
        adapter.notifyDataSetChanged()
        NotificationCenter.postNotification(NotificationCenter.CSVouchersUpdated)
    }
}
