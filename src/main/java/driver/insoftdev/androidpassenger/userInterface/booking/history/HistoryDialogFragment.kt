/*
 * Loads all of the client's bookings from the server each time the view is created, keeps the full
 * list in bookings, and copies into shown the ones whose status belongs to the selected tab. The
 * segmented control writes the tab index into currentSource and refilters. The list adapter reads
 * only shown, so each filter run clears and refills it and then notifies the adapter. Tapping a
 * row opens SimpleJobDialogFragment for that booking, first fetching the driver profile when the
 * booking has a driver assigned.
 */
package driver.insoftdev.androidpassenger.userInterface.booking.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.interfaces.DriverProfileCallback
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier
import driver.insoftdev.androidpassenger.managers.tracking.DriverProfile
import driver.insoftdev.androidpassenger.managers.tracking.TrackingManager
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj
import driver.insoftdev.androidpassenger.model.enums.CSBookingStatus
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment
import driver.insoftdev.androidpassenger.userInterface.booking.SimpleJobDialogFragment
import driver.insoftdev.androidpassenger.userInterface.views.CustomSegmentedControl
import driver.insoftdev.androidpassenger.userInterface.views.SubtitleCell

/**
 * The client's bookings in three tabs: 0 active, 1 unallocated, 2 cancelled or done. A row opens
 * the booking's details.
 */
class HistoryDialogFragment : BaseDialogFragment() {
    /**
     * Index of the selected tab into sources. Callers may set it before the view is built to open
     * on another tab, and it must stay within 0..2 or filter throws.
     */
    @JvmField
    var currentSource = 0

    /**
     * A booking whose status is in none of these lists appears in no tab.
     */
    private val sources = listOf(
        listOf(CSBookingStatus.Allocated, CSBookingStatus.Confirmed, CSBookingStatus.DOW, CSBookingStatus.DAP, CSBookingStatus.POB),
        listOf(CSBookingStatus.Unallocated),
        listOf(CSBookingStatus.Cancelled, CSBookingStatus.Done))
    private var bookings = ArrayList<Booking_Obj>()
    /**
     * Backing list of the adapter, changed in place so the adapter keeps the same reference.
     */
    private val shown = ArrayList<Booking_Obj>()
    private lateinit var adapter: BaseAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = pageRoot(R.string.history)

        val tabs = CustomSegmentedControl(context)
        tabs.setCornerRadius(ColorManager.NORMAL_RADIUS)
        val tabParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utilities.getPixelsFromDP(36))
        val margin = Utilities.getPixelsFromDP(16)
        tabParams.setMargins(margin, 0, margin, margin / 2)
        root.addView(tabs, tabParams)

        // Created before the tab callback is attached, so a filter run triggered by the tabs finds
        // the adapter already initialized.
        adapter = object : BaseAdapter() {
            override fun getCount(): Int = shown.size
            override fun getItem(position: Int): Booking_Obj = shown[position]
            override fun getItemId(position: Int): Long = position.toLong()

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Reuses a recycled SubtitleCell when the list offers one. A row without a pickup
                // date gets an empty subtitle.
                val cell = convertView as? SubtitleCell ?: SubtitleCell(context)
                val booking = shown[position]
                cell.titleLabel.text = "#" + booking.Booking.id_booking + " - " + booking.Booking.status
                cell.subtitleLabel.text = booking.pickupDate()?.let { Utilities.getNiceStringFromDate(it) } ?: ""
                return cell
            }
        }
        val listView = ListView(context)
        listView.divider = null
        listView.adapter = adapter
        // The list has no header views, so the click position indexes shown directly.
        listView.setOnItemClickListener { _, _, position, _ -> showJob(shown[position]) }
        root.addView(listView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))

        tabs.optionSelected = { index ->
            currentSource = index
            filter()
        }
        tabs.setOptions(listOf(Localization.capitalizeEachWord(R.string.active), Localization.capitalizeEachWord(R.string.pending),
            Localization.capitalizeEachWord(R.string.past)), currentSource)
        // Runs after the tabs are set up; until the answer arrives, shown stays empty.
        load()
        return root
    }

    private fun load() {
        showLoadingAnimation()
        val sq = ServerQuery(0)
        sq.setPath("booking")
        sq.start {
            stopLoadingAnimation()
            if (sq.errorString == SQError.NoErr) {
                // Replaces the whole list with the fresh records, then applies the current tab
                // again.
                bookings = sq.records(Booking_Obj::class.java)
                filter()
            } else GlobalNotifier.displayUserFailMessage(sq.errorString)
        }
    }

    private fun filter() {
        shown.clear()
        shown.addAll(bookings.filter { it.Booking.status in sources[currentSource] })
        adapter.notifyDataSetChanged()
    }

    /** The details open once the driver profile request returns, with or without a profile. */
    private fun showJob(booking: Booking_Obj) {
        val dialog = SimpleJobDialogFragment()
        dialog.booking = booking
        // Without a driver assignment there is no profile to fetch, so the details open at once.
        if (booking.Booking.id_driver_to_car == null) {
            dialog.show()
            return
        }
        showLoadingAnimation()
        TrackingManager.getInstance().fetchDriverProfile(booking.Booking.id_driver_to_car, object : DriverProfileCallback {
            // Whatever the fetch returns is passed on; a null profile leaves the driver and car
            // rows out of the details.
            override fun onComplete(driverProfile: DriverProfile?, errorString: String?) {
                stopLoadingAnimation()
                dialog.driverProfile = driverProfile
                dialog.show()
            }
        })
    }
}
