/*
 * Shows the services the caller supplies in a dialog list and reports the one the user taps. The
 * caller fills services and sets onSelect. onCreateView builds the top bar, an adapter that reads
 * services live and reuses ServiceListCell rows, and a click listener that hands the chosen
 * service to onSelect and then dismisses. onSelect is cleared after a selection and on every
 * dismissal, so each assignment fires at most once.
 */
package driver.insoftdev.androidpassenger.userInterface.booking.serviceList

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.databinding.PriceListLayoutBinding
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.model.booking.TravelService
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment

class ServiceListDialogFragment : BaseDialogFragment() {
    lateinit var self: PriceListLayoutBinding
    lateinit var adapter: BaseAdapter
    /**
     * The adapter reads this on every call, so it must hold the services before the list is drawn;
     * row positions index into it directly.
     */
    var services: ArrayList<TravelService> = ArrayList()
    /**
     * Callback for the tapped service; while it is null, a tap only dismisses the dialog.
     */
    var onSelect: ((TravelService) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        self = PriceListLayoutBinding.inflate(inflater)

        // The left chevron closes the dialog without a selection, and onDismiss then clears
        // onSelect.
        self.topBar.setLeftIcon(R.string.fa_chevron_left_solid, object : SQResult {
            override fun onComplete() {
                dismiss()
            }
        })
        self.topBar.setTitle(Localization.capitalizeEachWord(R.string.our_services))
        self.root.setBackgroundColor(ColorManager.secondaryThemeColor)

        adapter = object : BaseAdapter() {
            override fun getCount(): Int {
                return services.count()
            }

            override fun getItem(position: Int): TravelService {
                return services[position]
            }

            // Every row reports id 0, so the id passed to the click listener carries no meaning
            // and the position is used instead.
            override fun getItemId(position: Int): Long {
                return 0
            }

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // A recycled view is cast to ServiceListCell because this adapter creates no other
                // row type, and update then rewrites every label.
                val cell = if (convertView == null) {
                    ServiceListCell(AppSettings.getDefaultContext())
                } else {
                    convertView as ServiceListCell
                }
                cell.update(services[position])
                return cell
            }
        }

        self.listView.adapter = adapter
        self.listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onSelect?.let {
                    it(services[position])
                }
                // Cleared before dismiss, so a second tap that arrives before the dialog closes
                // cannot call it again.
                onSelect = null
                dismiss()
            }
        }
        self.listView.divider = ColorDrawable(ColorManager.labelsColor)
        // The divider height is in pixels.
        self.listView.dividerHeight = 1

        return self.root
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Drops the callback on any dismissal, so the dialog keeps no reference to the caller's
        // lambda.
        onSelect = null
    }
}
