/*
 * Builds a scrolling list of label/value rows for one booking, adds driver and car rows when a
 * driver profile was given, and adds cancel and pay buttons depending on the booking's status and
 * payment state. Both fields must be assigned before the fragment creates its view, since
 * onCreateView reads them once and builds every row from that snapshot. Cancelling goes through
 * BookingManager and paying goes through PaymentManager. Either one closes the fragment only when
 * the request succeeds, and otherwise shows the server's error text.
 */
package driver.insoftdev.androidpassenger.userInterface.booking

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.BookingManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier
import driver.insoftdev.androidpassenger.managers.payment.PaymentManager
import driver.insoftdev.androidpassenger.managers.tracking.DriverProfile
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj
import driver.insoftdev.androidpassenger.model.enums.CSBookingStatus
import driver.insoftdev.androidpassenger.model.enums.CSPaymentStatus
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment
import driver.insoftdev.androidpassenger.userInterface.views.BookingExtraListItem

/**
 * Details of one booking and, when known, its driver and car. Set booking before show().
 */
class SimpleJobDialogFragment : BaseDialogFragment() {
    /**
     * Read in onCreateView and in cancelBooking; if it is left unset, building the view throws
     * UninitializedPropertyAccessException.
     */
    lateinit var booking: Booking_Obj
    /**
     * Optional; when it is null the driver and car rows are left out. It is exposed as a plain
     * field for Java callers.
     */
    @JvmField
    var driverProfile: DriverProfile? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = pageRoot(R.string.booking_details)

        val rows = LinearLayout(context)
        rows.orientation = LinearLayout.VERTICAL
        val pad = Utilities.getPixelsFromDP(16)
        rows.setPadding(pad, 0, pad, pad)
        val scroll = ScrollView(context)
        scroll.addView(rows)
        // Height 0 with weight 1 lets the scroll area take whatever height remains under the
        // content that pageRoot put in root.
        root.addView(scroll, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))

        // Adds one labelled row. The value is passed through as given, including null when the
        // booking lacks that data.
        fun row(name: Int, value: String?) {
            val item = BookingExtraListItem(context)
            item.update(Localization.capitalizeEachWord(name), value)
            rows.addView(item)
        }

        val b = booking.Booking
        row(R.string.booking_id, b.id_booking?.toString())
        row(R.string.status, b.status)
        row(R.string.pickup_time, booking.pickupDate()?.let { Utilities.getNiceStringFromDate(it) })
        row(R.string.service, AccountManager.getInstance().getTravelService(b.id_service)?.name)
        row(R.string.car_type, AccountManager.getInstance().getCarType(b.id_car_type)?.car_type)
        row(R.string.payment_method, b.payment_method?.let { PaymentManager.getFriendlyPaymentNameFor(it) })
        row(R.string.total, booking.BookingCharge?.total_journey?.let { Utilities.formatPrice(it) })
        driverProfile?.let {
            row(R.string.driver, it.driver.first_name + " " + it.driver.last_name)
            row(R.string.car, it.car.color + " " + it.car.model + " " + it.car.reg_number)
        }
        // When AppSettings has no cancel-status list, it counts as empty, so no cancel button
        // appears.
        if (b.status in (AppSettings.getInstance().CSBookingCancelStatuses ?: emptyList())) {
            val cancel = TextView(context)
            cancel.text = Localization.capitalizeEachWord(R.string.cancel)
            cancel.gravity = Gravity.CENTER
            cancel.setPadding(pad, pad / 2, pad, pad / 2)
            ColorManager.setButtonColor(cancel, ColorManager.failColor)
            cancel.setOnClickListener { cancelBooking() }
            rows.addView(cancel)
        }
        if (b.status != CSBookingStatus.Cancelled && booking.Payment?.payment_status == CSPaymentStatus.Pending) {
            val pay = TextView(context)
            pay.text = Localization.capitalizeEachWord(R.string.payment)
            pay.gravity = Gravity.CENTER
            pay.setPadding(pad, pad / 2, pad, pad / 2)
            ColorManager.setButtonColor(pay, ColorManager.controlsColor)
            pay.setOnClickListener {
                // A payment the user cancelled (CanceledError) closes nothing and shows no
                // message. Any other error is shown, and the fragment stays open for another try.
                PaymentManager.postBookingPayment(booking) { _, error ->
                    if (error == null) dismiss()
                    else if (error.errorString != SQError.CanceledError) GlobalNotifier.displayUserFailMessage(error.errorString)
                }
            }
            rows.addView(pay)
        }
        return root
    }

    private fun cancelBooking() {
        showLoadingAnimation()
        // The callback gets an error string; SQError.NoErr means the cancel went through, and only
        // then does the fragment close.
        BookingManager.getInstance().cancelBooking(booking.Booking.id_booking) { error ->
            stopLoadingAnimation()
            if (error == SQError.NoErr) dismiss() else GlobalNotifier.displayUserFailMessage(error)
        }
    }
}
