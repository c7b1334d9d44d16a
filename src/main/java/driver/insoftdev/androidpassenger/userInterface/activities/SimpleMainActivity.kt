/*
 * Builds the post-login screen in code and drives booking from it. Two address selectors, buttons
 * for service, pickup time and route details, a car picker and a Book button all write their
 * choices into the shared BookingManager. book chains the choice of payment method, booking
 * creation and payment. Booking updates from the notification centre swap the form for a driver
 * tracking card and back, and trackedBookingId keeps one booking tracked at a time. On start the
 * screen also asks the server for existing bookings so that active ones are tracked.
 */
package driver.insoftdev.androidpassenger.userInterface.activities

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.interfaces.BoolCallback
import driver.insoftdev.androidpassenger.interfaces.CarTypeCallback
import driver.insoftdev.androidpassenger.interfaces.DatePickerCallback
import driver.insoftdev.androidpassenger.interfaces.DriverProfileCallback
import driver.insoftdev.androidpassenger.interfaces.IntegerCallback
import driver.insoftdev.androidpassenger.interfaces.PaymentMethodCallback
import driver.insoftdev.androidpassenger.interfaces.RouteCheckpointCallback
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.BookingManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.DefaultsManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.managers.payment.PaymentManager
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter
import driver.insoftdev.androidpassenger.managers.notification.NotificationObserver
import driver.insoftdev.androidpassenger.managers.tracking.DriverProfile
import driver.insoftdev.androidpassenger.managers.tracking.TrackingManager
import driver.insoftdev.androidpassenger.model.TutorialPage
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj
import driver.insoftdev.androidpassenger.model.booking.TravelService
import driver.insoftdev.androidpassenger.model.enums.CSBookingStatus
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery
import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson
import driver.insoftdev.androidpassenger.userInterface.MoboKeyDialogFragment
import driver.insoftdev.androidpassenger.userInterface.address.SimpleAddressSelectorView
import driver.insoftdev.androidpassenger.userInterface.base.BaseActivity
import driver.insoftdev.androidpassenger.userInterface.booking.SimpleDriverTrackingViewHandler
import driver.insoftdev.androidpassenger.userInterface.booking.form.RouteDetailsDialogFragment
import driver.insoftdev.androidpassenger.userInterface.booking.form.SimpleBookingEntry
import driver.insoftdev.androidpassenger.userInterface.booking.history.HistoryDialogFragment
import driver.insoftdev.androidpassenger.userInterface.booking.serviceList.ServiceListDialogFragment
import driver.insoftdev.androidpassenger.userInterface.car.AdvancedCarPicker
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.BookingTimePickerDialog
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleListDialog
import driver.insoftdev.androidpassenger.userInterface.profile.TutorialDialogFragment
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar
import driver.insoftdev.androidpassenger.userInterface.wallet.AccountWalletDialogFragment

/**
 * Main screen after login: pickup and destination search, service, pickup time, route details and
 * car choice, a menu, and the driver tracking card while a booking is under way.
 */
class SimpleMainActivity : BaseActivity() {
    private lateinit var root: ConstraintLayout
    private lateinit var form: LinearLayout
    private lateinit var carPicker: AdvancedCarPicker
    /**
     * The last choice of each selector, kept for the route details dialog; null until one is made.
     */
    private var pickup: SimpleBookingEntry? = null
    private var destination: SimpleBookingEntry? = null
    private val notificationObserver = NotificationObserver()
    /**
     * Set only while a tracking card is on screen; cleaned up in stopTracking and in onDestroy.
     */
    private var tracking: SimpleDriverTrackingViewHandler? = null
    /**
     * The booking whose card is shown or whose driver is being fetched. It is set before the
     * fetch, so later updates can't start a second card.
     */
    private var trackedBookingId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        root = ConstraintLayout(this)
        root.id = Utilities.getNextViewID()
        root.setBackgroundColor(ColorManager.secondaryThemeColor)
        form = LinearLayout(this)
        form.id = Utilities.getNextViewID()
        form.orientation = LinearLayout.VERTICAL
        // Zero sizes with all four parent constraints make the form fill the root.
        val formParams = ConstraintLayout.LayoutParams(0, 0)
        formParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        formParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        formParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        formParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        root.addView(form, formParams)
        setContentView(root)

        val topBar = SimpleTopBar(this)
        topBar.setTitle(AppSettings.getInstance().CSCompanyName ?: "")
        topBar.setLeftIcon(R.string.fa_bars_solid, SQResult { showMenu() })
        form.addView(topBar)

        // Both selectors report through addressSelector; they differ only in the field they fill.
        form.addView(addressSelector(0) { pickup = it })
        form.addView(addressSelector(2) { destination = it })

        val buttons = LinearLayout(this)
        // Three buttons of equal weight split the row width evenly.
        buttons.addView(button(R.string.our_services) { showServices() }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(button(R.string.pickup_time) { showTimePicker() }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(button(R.string.booking_details) { showRouteDetails() }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        form.addView(buttons)

        // A zero-height view with weight 1 takes up the free space, pushing the car picker and the
        // Book button to the bottom.
        form.addView(View(this), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        carPicker = AdvancedCarPicker(this)
        // updateCarPicker also calls this callback directly when only one car type exists.
        carPicker.carSelectedCallback = CarTypeCallback { carType ->
            BookingManager.getInstance().selectedCarType = carType
            BookingManager.getInstance().bookingObj.Booking.id_car_type = carType.id_type
            DefaultsManager.setLastSelectedCar(carType)
        }
        form.addView(carPicker)
        form.addView(button(R.string.book) { book() })

        // Each tracking update arrives as JSON; the observer is unregistered in onDestroy.
        notificationObserver.registerNotification(NotificationCenter.CSTrackingManagerBookingUpdated) { json -> trackingUpdated(json.toString()) }
        // Posted, so the tutorial opens only after the root is attached and laid out.
        root.post { showTutorialIfNeeded() }
        trackActiveBookings()
    }

    /** Bookings already under way when the screen opens are tracked, so their updates bring up the card. */
    private fun trackActiveBookings() {
        // Method 0 is GET; because a path is set, the request carries the company and token
        // headers.
        val sq = ServerQuery(0)
        sq.setPath("booking")
        sq.start {
            // A failed request leaves records empty, so nothing is tracked and no error is shown.
            for (b in sq.records(Booking_Obj::class.java).mapNotNull { it.Booking }) {
                // Only the five statuses listed count as active; any other status is skipped.
                if (b.status in listOf(CSBookingStatus.Allocated, CSBookingStatus.Confirmed, CSBookingStatus.DOW, CSBookingStatus.DAP, CSBookingStatus.POB))
                    TrackingManager.getInstance().trackBookingWithId(b.id_booking, null)
            }
        }
    }

    override fun onDestroy() {
        notificationObserver.unregisterNotifications()
        // The card's handler is cleaned up here as well as in stopTracking, since the screen can
        // close while a card is showing.
        tracking?.cleanUp()
        super.onDestroy()
    }

    private fun addressSelector(inputType: Int, selected: (SimpleBookingEntry) -> Unit): SimpleAddressSelectorView {
        val selector = SimpleAddressSelectorView(this)
        selector.onSelect = RouteCheckpointCallback { checkpoint, error ->
            if (error == SQError.NoErr) {
                selected(SimpleBookingEntry(checkpoint))
                // The checkpoint goes both to the local entry used by route details and to the
                // booking manager, and then the car list is refreshed.
                BookingManager.getInstance().setRouteCheckpoint(checkpoint)
                updateCarPicker()
            }
        }
        // The company's sources are those its autocompleteAliases name, in that order; the first is searched first.
        val sources = AppSettings.getInstance().CSAutocompleteAliases?.keys()?.asSequence()?.toList() ?: emptyList()
        // The autocomplete sets and operational zones are read once, when the selector is built.
        selector.show(inputType, AppSettings.getInstance().createAutocompleteSets(sources), AccountManager.getInstance().operationalZones)
        return selector
    }

    private fun button(title: Int, action: () -> Unit): TextView {
        val pad = Utilities.getPixelsFromDP(10)
        val button = TextView(this)
        button.text = Localization.capitalizeEachWord(title)
        button.gravity = Gravity.CENTER
        button.setPadding(pad, pad, pad, pad)
        button.setTextColor(ColorManager.controlsColor)
        button.setOnClickListener { action() }
        return button
    }

    private fun updateCarPicker() {
        // Without a chosen service there are no car types to offer, so nothing changes.
        val service = BookingManager.getInstance().travelService ?: return
        val types = ArrayList(AccountManager.getInstance().getCarTypes(service.available_car_types))
        carPicker.update(types)
        // A dropped price is no longer shown
        if (BookingManager.getInstance().bookingObj.BookingCharge == null) carPicker.displayBookingPrice(null)
        // The picker reports a choice only among several types
        if (types.size == 1) carPicker.carSelectedCallback?.onComplete(types[0])
    }

    private fun showServices() {
        val services = ArrayList<TravelService>()
        // Service IDs that the account can't resolve are dropped, so the list can be shorter than
        // the configured IDs.
        for (id in AppSettings.getInstance().CSAvailableTravelServices ?: emptyList<Int>())
            AccountManager.getInstance().getTravelService(id)?.let { services.add(it) }
        val dialog = ServiceListDialogFragment()
        dialog.services = services
        // Changing the service clears the charge, so updateCarPicker then also clears the shown
        // price.
        dialog.onSelect = { service ->
            BookingManager.getInstance().travelService = service
            BookingManager.getInstance().bookingObj.Booking.id_service = service.id_service
            BookingManager.getInstance().bookingObj.BookingCharge = null
            updateCarPicker()
        }
        dialog.show()
    }

    /** The time picker reads the booking's service, so a service is chosen first. */
    private fun showTimePicker() {
        if (BookingManager.getInstance().travelService == null) {
            showServices()
            return
        }
        // The callback changes this same booking object in place; it acts only when the user
        // confirms.
        val booking = BookingManager.getInstance().bookingObj
        BookingTimePickerDialog().show(booking, BookingManager.getInstance().travelService.shuttle_intervals, DatePickerCallback { date, duration, confirmed ->
            if (confirmed) {
                BookingManager.getInstance().setPickupDate(date)
                booking.Booking.duration = duration
                // A booking whose auto-dispatch window is already open is a current one, not a future one
                AppSettings.getInstance().getADRule(booking) { rule -> booking.isCurrentBooking = rule != null }
                updateCarPicker()
            }
        })
    }

    /** Creates the priced booking, then pays for it; tracking follows the payment. A payment method is asked for first. */
    private fun book() {
        val manager = BookingManager.getInstance()
        val method = manager.chosenPaymentMethod
        // Without a payment method the route is checked first; once a method is chosen, book runs
        // again from the top with it set.
        if (method == null) {
            if (manager.checkForCompleteRouteAndNotify(true)) PaymentManager.selectPaymentMethod(PaymentManager.paymentMethods, PaymentMethodCallback { chosen, error ->
                if (error != SQError.NoErr) return@PaymentMethodCallback GlobalNotifier.displayUserFailMessage(error)
                manager.setPaymentMethod(chosen)
                carPicker.self.paymentMethodValue.text = chosen?.friendlyName
                book()
            }, null)
            return
        }
        // A null booking means failure; CanceledError is dropped without a message, and any other
        // error is shown.
        manager.createBooking { booking, error ->
            if (booking == null) {
                if (error != SQError.CanceledError) GlobalNotifier.displayUserFailMessage(error)
                return@createBooking
            }
            // The new booking keeps the current-booking flag worked out when the pickup time was
            // chosen.
            booking.isCurrentBooking = manager.bookingObj.isCurrentBooking
            PaymentManager.setPendingTrackedBooking(booking.Booking.id_booking)
            PaymentManager.payWith(method, arrayListOf(booking)) { _, payError ->
                // A booking whose payment was cancelled is cancelled too
                if (payError?.errorString == SQError.CanceledError) manager.cancelBooking(booking.Booking.id_booking) { error ->
                    if (error != SQError.NoErr) GlobalNotifier.displayUserFailMessage(error)
                }
                else if (payError != null) GlobalNotifier.displayUserFailMessage(payError.errorString)
            }
        }
    }

    private fun showRouteDetails() {
        // Only the entries already chosen are passed, pickup first; with none chosen the dialog
        // isn't shown.
        val entries = ArrayList(listOfNotNull(pickup, destination))
        if (entries.isEmpty()) return
        // Saved details are the booking's route, each checkpoint with the passengers boarding there
        RouteDetailsDialogFragment().show(entries, BoolCallback { saved ->
            if (saved) BookingManager.getInstance().bookingObj.Booking.route_checkpoints =
                ArrayList(entries.map { entry -> entry.routeCheckpoint.also { it.passengers = entry.passengers } })
        })
    }

    /**
     * The index in the callback follows the list order: 0 wallet, 1 history, 2 mobokey, 3 logout.
     */
    private fun showMenu() {
        SimpleListDialog().show(listOf(
            Localization.capitalizeEachWord(R.string.wallet),
            Localization.capitalizeEachWord(R.string.history),
            Localization.capitalizeEachWord(R.string.mobokey),
            Localization.capitalizeEachWord(R.string.logout)), IntegerCallback { index ->
            when (index) {
                0 -> AccountWalletDialogFragment().show()
                1 -> HistoryDialogFragment().show()
                2 -> MoboKeyDialogFragment().show()
                3 -> logout()
            }
        })
    }

    private fun logout() {
        AccountManager.getInstance().logout()
        val intent = Intent(this, LoginActivity::class.java)
        // Clearing the task removes this screen and any others below it, so Back can't return to
        // the logged-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    /** Shown when enabled and the pages differ from those last finished ("CSTutorialKey"). */
    private fun showTutorialIfNeeded() {
        // With no page list at all, nothing is checked or shown.
        val pages = AppSettings.getInstance().CSTutorialPages ?: return
        // An empty page list is never shown, even when the tutorial is enabled.
        if (AppSettings.getInstance().CSTutorialEnabled && pages.isNotEmpty() &&
            TutorialPage.getUniqueIdentifier(pages) != DefaultsManager.readStringFromFile("CSTutorialKey"))
            TutorialDialogFragment().show(pages)
    }

    /**
     * The first update of a booking with a driver shows the tracking card over the form; a done or
     * cancelled booking removes it once every observer has seen that update.
     */
    private fun trackingUpdated(json: String) {
        // A payload that doesn't parse, or parses to null, ends the update here.
        val booking = try {
            CustomGson.get().fromJson(json, Booking_Obj::class.java)
        } catch (e: Exception) {
            null
        } ?: return
        val status = booking.Booking.status
        if (status == CSBookingStatus.Done || status == CSBookingStatus.Cancelled) {
            // The card is removed only for the booking it shows; the end of any other booking is
            // ignored.
            if (booking.Booking.id_booking == trackedBookingId) root.post { stopTracking() }
            return
        }
        // One booking at a time: e.g. an update for booking 12 with a driver is ignored while
        // booking 9 is tracked, and so is any booking with no driver yet.
        if (trackedBookingId != null || booking.Booking.id_driver_to_car == null) return
        trackedBookingId = booking.Booking.id_booking
        TrackingManager.getInstance().fetchDriverProfile(booking.Booking.id_driver_to_car, object : DriverProfileCallback {
            override fun onComplete(driverProfile: DriverProfile?, errorString: String?) {
                // A failed profile fetch or a closing screen frees the slot, so a later update can
                // try again.
                if (driverProfile == null || isFinishing) {
                    trackedBookingId = null
                    return
                }
                val handler = SimpleDriverTrackingViewHandler()
                handler.setMenuCallback { showMenu() }
                // The form is hidden while the card is shown over the root; stopTracking makes it
                // visible again.
                form.visibility = View.GONE
                handler.showTracking(booking, driverProfile, root, this@SimpleMainActivity)
                tracking = handler
            }
        })
    }

    /**
     * Undoes everything the profile callback set, so the next booking with a driver can take the
     * screen.
     */
    private fun stopTracking() {
        tracking?.cleanUp()
        tracking = null
        trackedBookingId = null
        form.visibility = View.VISIBLE
    }
}
