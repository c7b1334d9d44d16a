/*
 * Shows a dialog listing price offers for the current booking and lets the user sort them by
 * journey total or pick one. Each start fetches offers into the shared offers list and refreshes
 * the adapter. The sort action reorders that same list in place. A row click either shows the
 * offer's price error or passes its car type and charge to onSelect and closes the dialog.
 * onSelect is cleared after it fires and whenever the dialog is dismissed.
 */
package driver.insoftdev.androidpassenger.userInterface.booking.pricelist

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter

import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleProgressDialog
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.databinding.PriceListLayoutBinding
import driver.insoftdev.androidpassenger.interfaces.BookingsCallback
import driver.insoftdev.androidpassenger.interfaces.IntegerCallback
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.BookingManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier
import driver.insoftdev.androidpassenger.model.booking.BookingCharge
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj
import driver.insoftdev.androidpassenger.model.booking.CarType
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleListDialog

import java.util.ArrayList

class PriceListDialogFragment : BaseDialogFragment() {
    lateinit var self : PriceListLayoutBinding
    lateinit var booking : Booking_Obj
    lateinit var adapter : BaseAdapter
    /**
     * Backs the adapter, and is only ever cleared and refilled, never reassigned, so the adapter
     * and click listener always read the current contents.
     */
    private var offers = ArrayList<Booking_Obj>()

    /**
     * Receives the chosen offer's car type and charge; reset to null once fired or when the dialog
     * is dismissed.
     */
    var onSelect : ((carType: CarType, bookingCharge: BookingCharge) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        self = PriceListLayoutBinding.inflate(inflater)
        self.topBar.setLeftIcon(R.string.fa_chevron_left_solid, object : SQResult {
            override fun onComplete() {dismiss()}
        })
        self.root.setBackgroundColor(ColorManager.secondaryThemeColor)
        adapter = object : BaseAdapter() {
            override fun getCount(): Int {
                return offers.size
            }

            override fun getItem(position: Int): Booking_Obj {
                return offers[position]
            }

            override fun getItemId(position: Int): Long {
                // Every row reports id 0; the click listener finds the offer by position instead.
                return 0
            }

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // A recycled view is cast to PriceListCell because this adapter only ever creates
                // that type.
                val cell = if (convertView == null) PriceListCell(AppSettings.getDefaultContext()) else convertView as PriceListCell
                cell.update(offers[position])
                return cell
            }

        }
        self.topBar.setRightIcon( R.string.fa_sort_amount_down_solid, object : SQResult {
            override fun onComplete() {
                SimpleListDialog().show(listOf(
                    Localization.capitalizedSentence(R.string.lowest_price_first),
                    Localization.capitalizedSentence(R.string.highest_price_first)),
                    object : IntegerCallback {
                        override fun onComplete(choice: Int?) {
                            // Ascending by journey total; choice 1 means highest price first
                            var sortedOffers = offers.sortedBy { it.BookingCharge.total_journey }
                            // Any other choice, including null, keeps ascending order: totals 30,
                            // 10, 20 become 10, 20, 30, and choice 1 gives 30, 20, 10.
                            if (choice == 1)
                                sortedOffers = sortedOffers.reversed()

                            // Copying back into offers, rather than assigning the sorted list,
                            // keeps the list the adapter reads.
                            offers.clear()
                            offers.addAll(sortedOffers)
                            adapter.notifyDataSetChanged()
                        }
                    })
            }
        })
        self.listView.adapter = adapter
        self.listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The car type is looked up from the offer's id_car_type; if none is found and
                // there is no price error, the click does nothing.
                val carType = AccountManager.getInstance().getCarType(offers[position].Booking.id_car_type)
                // A price error takes precedence, so that offer cannot be selected and the dialog
                // stays open.
                if (offers[position].price_error != null)
                    GlobalNotifier.displayUserMessage(offers[position].price_error)
                else if (carType != null) {
                    onSelect?.let { it(carType, offers[position].BookingCharge) }
                    // Cleared right after the call so a further click before dismissal cannot fire
                    // it again.
                    onSelect = null
                    dismiss()
                }
            }

        }
        self.listView.divider = ColorDrawable(ColorManager.labelsColor)
        self.listView.dividerHeight = 1
        return self.root
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to the dialog refetches and replaces the offers.
        reloadOffers()
    }

    private fun reloadOffers() {
        val progressDialog = SimpleProgressDialog()
        progressDialog.show(Localization.capitalizedSentence(R.string.fetching_offers))
        BookingManager.getInstance().fetchPriceListForCurrentBooking(object : BookingsCallback {
            override fun onComplete(bookings: ArrayList<Booking_Obj>, error: String?) {
                // The progress dialog is closed before branching, so it goes away on success and
                // on failure alike.
                progressDialog.close()
                // Only an error equal to SQError.NoErr counts as success; anything else is shown
                // to the user and closes the dialog.
                if (error == SQError.NoErr) {
                    offers.clear()
                    offers.addAll(bookings)
                    adapter.notifyDataSetChanged()
                } else {
                    GlobalNotifier.displayUserFailMessage(error)
                    dismiss()
                }
            }
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clears the callback however the dialog closes, whether through the back icon, a fetch
        // failure or a selection.
        onSelect = null
    }
}
