/*
 * Tests the booking form end to end under Robolectric against TestServer; each test logs in to
 * SimpleMainActivity first and logs out afterwards. route puts fixed pickup and dropoff places
 * into the two address selectors, and chooseService picks a service from its list. The tests cover
 * car types and price offers, passengers and payment, the pickup-time rules of each service, and
 * checkpoint passengers. They also cover creating, paying for and tracking a booking, cancelling
 * after a failed card payment, and refusing incomplete bookings. Results are checked through the
 * views, the server's recorded requests and the bookings it has stored.
 */
package driver.insoftdev.androidpassenger

import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.Fragment
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.BookingManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.managers.tracking.TrackingManager
import driver.insoftdev.androidpassenger.model.mapData.GeoPoint
import driver.insoftdev.androidpassenger.model.mapData.HubblePlace
import driver.insoftdev.androidpassenger.testing.AppDriver
import driver.insoftdev.androidpassenger.testing.TestServer
import driver.insoftdev.androidpassenger.testing.idle
import driver.insoftdev.androidpassenger.testing.tap
import driver.insoftdev.androidpassenger.testing.views
import driver.insoftdev.androidpassenger.testing.waitUntil
import driver.insoftdev.androidpassenger.userInterface.activities.SimpleMainActivity
import driver.insoftdev.androidpassenger.userInterface.address.SimpleAddressSelectorView
import driver.insoftdev.androidpassenger.userInterface.booking.BookingDetailsDialog
import driver.insoftdev.androidpassenger.userInterface.booking.form.RouteDetailsDialogFragment
import driver.insoftdev.androidpassenger.userInterface.booking.payment.PaymentsListDialogFragment
import driver.insoftdev.androidpassenger.userInterface.booking.pricelist.PriceListDialogFragment
import driver.insoftdev.androidpassenger.userInterface.booking.serviceList.ServiceListDialogFragment
import driver.insoftdev.androidpassenger.userInterface.car.AdvancedCarPicker
import driver.insoftdev.androidpassenger.userInterface.views.SimpleNumberPickerBarView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BookingFormTest {
    private lateinit var main: SimpleMainActivity

    @Before
    fun setUp() {
        TestServer.start()
        // The cast fails setup if login does not open SimpleMainActivity, whose views every test
        // uses.
        main = AppDriver.login() as SimpleMainActivity
    }

    @After
    fun tearDown() = AccountManager.getInstance().logout()

    @Test
    fun carTypesPricesDetailsAndPayment() {
        route()
        chooseService(0)
        // single() fails unless exactly one car picker is on screen.
        val picker = views(main.window.decorView, AdvancedCarPicker::class.java).single()
        assertEquals(listOf("Saloon", "Executive", "MPV"), picker.carTypes.map { it.car_type })

        // The adapter's click callback is called directly with position 1, the second car type;
        // the price list fragment is then waited for.
        picker.carPickerAdapter.onItemClick!!.onComplete(1)
        val prices = fragment(PriceListDialogFragment::class.java)
        val list = prices.self.listView
        // Offers load asynchronously, and this route is expected to get three.
        waitUntil { list.adapter.count == 3 }
        // Each row item is a whole booking object that carries its own charge.
        val offers = (0 until 3).map { list.adapter.getItem(it) as driver.insoftdev.androidpassenger.model.booking.Booking_Obj }
        assertTrue(offers.all { it.BookingCharge.total_journey > 0 })
        list.performItemClick(null, 1, 0)
        val booking = BookingManager.getInstance().bookingObj
        assertEquals(2, booking.Booking.id_car_type)
        // The picker must show exactly the total of the chosen second offer.
        assertEquals(offers[1].BookingCharge.total_journey, picker.carPickerAdapter.currentPrice)

        picker.self.passengersContainer.performClick()
        val details = views(ShadowDialog.getLatestDialog().window!!.decorView, BookingDetailsDialog::class.java).single()
        assertEquals(Localization.capitalizedSentence(R.string.children), details.self.childLabel.text.toString())
        // Five taps leave the count at 4, fewer than five increments would give, so the picker
        // must stop at its maximum.
        repeat(5) { details.self.passengersPicker.self.plusContainer.performClick() }
        assertEquals(4, details.self.passengersPicker.value)
        // Confirm writes the count to the booking and to the picker's passenger label.
        details.self.confirmButton.performClick()
        assertEquals(4, booking.Booking.passengers_number)
        assertEquals("4", picker.self.passengerLabel.text.toString())

        picker.self.paymentMethodContainer.performClick()
        val payments = fragment(PaymentsListDialogFragment::class.java)
        payments.self.paymentsListView.performItemClick(null, 0, 0)
        // Picking row 0 must set cash both as the manager's chosen method and as the booking's
        // payment_method.
        assertEquals("cash", BookingManager.getInstance().chosenPaymentMethod.name)
        assertEquals("cash", booking.Booking.payment_method)

        // Another service drops the price shown for this one
        chooseService(1)
        chooseService(0)
        assertNull(picker.carPickerAdapter.currentPrice)
    }

    @Test
    fun numberPickerBarDimsAllButTheActivePickerUntilItCloses() {
        val bar = SimpleNumberPickerBarView(main)
        val states = ArrayList<Boolean>()
        bar.editingStateChanged = { states.add(it) }
        val item = SimpleNumberPickerBarView.BarItem(R.drawable.child_icon, "Seats", "Seats", 0, 2)
        bar.setup(listOf(item, item)) { _, _ -> }
        bar.pickers[0].self.mainContainer.performClick()
        bar.pickers[1].self.mainContainer.performClick()
        // Opening the second picker while the first is open dims the first to half alpha and
        // leaves the second at full alpha.
        assertEquals(listOf(0.5f, 1f), bar.pickers.map { it.alpha })
        // Three seconds of looper time let the open picker close on its own.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        // One true is reported for each opening, then a single false when editing ends.
        assertEquals(listOf(true, true, false), states)
        assertEquals(listOf(1f, 1f), bar.pickers.map { it.alpha })
    }

    @Test
    fun serviceTimeAndRouteDetails() {
        route()
        button(R.string.our_services).performClick()
        val services = fragment(ServiceListDialogFragment::class.java)
        assertEquals(listOf("Transfer", "Hourly hire", "Courier", "Airport shuttle"), services.services.map { it.name })
        services.self.listView.performItemClick(null, 0, 0)
        val booking = BookingManager.getInstance().bookingObj
        assertEquals(1, booking.Booking.id_service)

        // A pickup hour before the minimum notice snaps back to the earliest later pickup
        button(R.string.pickup_time).performClick()
        var dialog = ShadowDialog.getLatestDialog()
        // Turning the hour wheel to 0 must snap it to the hour of now plus 60 minutes; for
        // example, at 14:20 the wheel must show 15.
        val later = Calendar.getInstance().apply { add(Calendar.MINUTE, 60) }
        // turn also fires the value listener, as a user's turn of the wheel would.
        turn(dialog.findViewById(R.id.hourPicker), 0)
        assertEquals(later[Calendar.HOUR_OF_DAY], dialog.findViewById<NumberPicker>(R.id.hourPicker).value)
        dialog.findViewById<View>(R.id.laterButton).performClick()
        // Confirming a later pickup makes the app request the rule for that pickup date; the test
        // waits until that request appears in the server log.
        waitUntil { adRuleAsked(booking.Booking.pickup_date) }
        // A later pickup does not count as a current booking.
        assertFalse(booking.isCurrentBooking)

        // ASAP falls inside the auto-dispatch window of the stand-in's rule
        button(R.string.pickup_time).performClick()
        dialog = ShadowDialog.getLatestDialog()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.asapButton).visibility)
        dialog.findViewById<View>(R.id.asapButton).performClick()
        // ASAP makes the booking current, and the rule is then requested again, this time for the
        // ASAP pickup date.
        waitUntil { booking.isCurrentBooking }
        assertTrue(adRuleAsked(booking.Booking.pickup_date))

        // Hourly hire has no ASAP: its picker opens at its minimum notice, the minute wheel on the nearest step
        chooseService(1)
        // Taken before the dialog opens, one second below now plus 120 minutes, as the lowest
        // pickup time the dialog may set.
        val notice = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(120) - 1000
        button(R.string.pickup_time).performClick()
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.laterButton).performClick()
        val pickup = Calendar.getInstance().apply { time = booking.pickupDate() }
        assertTrue(pickup.timeInMillis >= notice)
        // Worked example of the nearest-step rule: minute 43 gives 45 / 5 = 9, and minute 58 gives
        // 60 / 5 = 12, capped at 11, the last position.
        assertEquals(minOf(11, (pickup[Calendar.MINUTE] + 2) / 5), dialog.findViewById<NumberPicker>(R.id.minutePicker).value)
        // Reopened with its second duration and a pickup before the notice: the wheel shows that duration, the pickup moves up
        booking.Booking.duration = 7200.0
        BookingManager.getInstance().setPickupDate(java.util.Date())
        button(R.string.pickup_time).performClick()
        dialog = ShadowDialog.getLatestDialog()
        assertEquals(1, dialog.findViewById<NumberPicker>(R.id.durationPicker).value)
        dialog.findViewById<View>(R.id.laterButton).performClick()
        assertTrue(booking.pickupDate().time >= notice)

        // A shuttle offers its fixed times only
        chooseService(3)
        button(R.string.pickup_time).performClick()
        dialog = ShadowDialog.getLatestDialog()
        val intervals = dialog.findViewById<NumberPicker>(R.id.timeIntervalsPicker)
        assertEquals(listOf("06:30", "12:00", "18:15"), intervals.displayedValues.toList())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.hourPicker).visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.asapButton).visibility)
        // Date index 2 and interval index 1 choose the day two days after the notice date and the
        // 12:00 slot.
        turn(dialog.findViewById(R.id.datePicker), 2)
        turn(intervals, 1)
        dialog.findViewById<View>(R.id.laterButton).performClick()
        // The expected day is built the same way, now plus 120 minutes then two days, so a notice
        // that crosses midnight also moves the day; for example, 23:00 now gives 01:00 tomorrow,
        // then two days later. Only the date and HH:mm at the start of pickup_date are compared.
        val day = Calendar.getInstance().apply { add(Calendar.MINUTE, 120); add(Calendar.DATE, 2) }
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.time) + " 12:00", booking.Booking.pickup_date.substring(0, 16))

        // Each boarding checkpoint needs a passenger before the details can be saved
        button(R.string.booking_details).performClick()
        val details = fragment(RouteDetailsDialogFragment::class.java)
        val checkpoints = details.bookingEntriesViews
        // Only the first checkpoint shows a passenger picker, and confirm stays disabled until
        // that checkpoint has a passenger.
        assertEquals(View.GONE, checkpoints[1].self.picker.visibility)
        assertFalse(details.self.confirmButton.isEnabled)
        checkpoints[0].self.picker.self.plusContainer.performClick()
        assertTrue(details.self.confirmButton.isEnabled)
        details.self.confirmButton.performClick()
        assertEquals(listOf(1, 0), details.bookingEntries.map { it.passengers })
    }

    @Test
    fun bookCreatesPricedBookingWithItsRouteDetailsPaysAndTracksItsDriver() {
        // Queued before booking; this push is for booking 102, not the booking 103 this test
        // creates.
        TestServer.post("__push", """{"type":"booking","id_booking":102,"status":"done"}""")
        route()
        chooseService(0)
        button(R.string.booking_details).performClick()
        val details = fragment(RouteDetailsDialogFragment::class.java)
        // One passenger on the first checkpoint enables confirm, as the service-time test shows.
        details.bookingEntriesViews[0].self.picker.self.plusContainer.performClick()
        details.self.confirmButton.performClick()
        button(R.string.book).performClick()
        val payments = fragment(PaymentsListDialogFragment::class.java)
        assertEquals(listOf("cash", "stripe", "wallet"), payments.paymentMethods.map { it.name })
        payments.self.paymentsListView.performItemClick(null, 0, 0)

        // The tracking request for 103 shows the new booking has been created and tracked; only
        // after that is the stored data read.
        waitUntil { TestServer.requests("booking/103/tracking").isNotEmpty() }
        // The server's last stored booking is taken to be the one just created.
        val created = JSONObject(storedBookings().last().toString())
        assertEquals("unallocated", created.getJSONObject("Booking").getString("status"))
        assertEquals("cash", created.getJSONObject("Booking").getString("payment_method"))
        val charge = BookingManager.getInstance().bookingObj.BookingCharge
        // The charge sent must equal the charge held by BookingManager, within 0.001.
        assertEquals(charge.total_journey, created.getJSONObject("BookingCharge").getDouble("total_journey"), 0.001)
        val route = created.getJSONObject("Booking").getJSONArray("route_checkpoints")
        // Checkpoints are compared in route order as address and passenger-count pairs.
        assertEquals(listOf("King's Cross Station" to 1, "Trafalgar Square, London" to 0),
            (0 until route.length()).map { route.getJSONObject(it).let { c -> c.getString("address") to c.getInt("passengers") } })

        // Allocated, the booking gets the stand-in's driver, and the next poll brings up the tracking card
        TestServer.post("__push", """{"type":"booking","id_booking":103,"status":"allocated"}""")
        // Each wait pass moves the main looper on five seconds so polling runs, and the wait ends
        // when the tracking card's description shows 103.
        waitUntil { ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); main.findViewById<TextView>(R.id.bookingDescription)?.text?.toString() == "103" }
        assertEquals("Sam Driver", main.findViewById<TextView>(R.id.driverName).text.toString())
        // Stops the tracking this test started, so no polling for booking 103 goes on after the
        // test ends.
        TrackingManager.getInstance().stopTrackingForBookingID(103)
    }

    @Test
    fun cancellingTheFailedPaymentOfANewBookingCancelsTheBooking() {
        route()
        chooseService(0)
        button(R.string.book).performClick()
        // Row 1 of the payment list must show as Card in the form's payment value.
        fragment(PaymentsListDialogFragment::class.java).self.paymentsListView.performItemClick(null, 1, 0)
        assertEquals("Card", main.findViewById<TextView>(R.id.paymentMethodValue).text.toString())
        // tap finds the visible control by its text: first confirm the payment, then cancel the
        // failed payment.
        tap(main, Localization.capitalizeEachWord(R.string.confirm))
        tap(main, Localization.capitalizeEachWord(R.string.cancel_payment))
        // Polls the last stored booking until its status on the server becomes cancelled.
        waitUntil { JSONObject(storedBookings().last().toString()).getJSONObject("Booking").getString("status") == "cancelled" }
        TrackingManager.getInstance().stopTrackingForBookingID(103)
    }

    @Test
    fun incompleteRouteOrInvalidBookingSendsNothing() {
        // With no route set, Book only shows a message.
        button(R.string.book).performClick()
        assertTrue(shownMessage().contains(main.getString(R.string.pickup_and_dropoff_required)))

        route()
        val picker = views(main.window.decorView, AdvancedCarPicker::class.java).single()
        picker.self.paymentMethodContainer.performClick()
        fragment(PaymentsListDialogFragment::class.java).self.paymentsListView.performItemClick(null, 0, 0)
        // With a route and a payment method but no service chosen, Book shows the
        // incomplete-booking message.
        button(R.string.book).performClick()
        assertTrue(shownMessage().contains(main.getString(R.string.booking_incomplete)))
        // The stored count must still be 2 after both refused taps.
        assertEquals(2, storedBookings().size)
    }

    private fun route() {
        val selectors = views(main.window.decorView, SimpleAddressSelectorView::class.java)
        // Places go straight into each selector's adapter and are clicked, without a search;
        // selector 0 gets the pickup and selector 1 the dropoff.
        pick(selectors[0], "King's Cross Station", 51.5308, -0.1238)
        pick(selectors[1], "Trafalgar Square, London", 51.5080, -0.1281)
    }

    private fun pick(selector: SimpleAddressSelectorView, name: String, lat: Double, lng: Double) {
        val place = HubblePlace()
        place.name = name
        place.coord = GeoPoint(lat, lng)
        selector.updateAdapter(arrayListOf(place))
        selector.self.addressesListView.performItemClick(null, 0, 0)
    }

    private fun chooseService(index: Int) {
        idle() // a dismissed service list goes first
        button(R.string.our_services).performClick()
        val dialog = fragment(ServiceListDialogFragment::class.java)
        dialog.self.listView.performItemClick(null, index, 0)
    }

    private fun turn(picker: NumberPicker, value: Int) {
        val old = picker.value
        picker.value = value
        // Setting value in code does not fire the listener, so the listener recorded by the shadow
        // is called directly with the old and new values.
        shadowOf(picker).onValueChangeListener.onValueChange(picker, old, value)
    }

    private fun adRuleAsked(pickup: String?) =
        TestServer.get("__requests").contains("ad_rule?pickup_date=" + URLEncoder.encode(pickup, "UTF-8"))

    private fun storedBookings(): List<Any> {
        // Reads the server's booking list directly over HTTP with the logged-in account's token
        // and company id, outside the app.
        val c = URL(TestServer.base + "v1/client/booking").openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "Bearer " + AccountManager.getInstance().token)
        c.setRequestProperty("X-Company-ID", AppSettings.getCSCompanyID())
        val records = JSONObject(c.inputStream.bufferedReader().readText()).getJSONArray("records")
        // Returns the raw records; callers turn each one back into JSON text to parse it.
        return (0 until records.length()).map { records.get(it) }
    }


    /**
     * Joins the text of every TextView in the latest dialog, so contains() finds the message
     * wherever it sits.
     */
    private fun shownMessage(): String = views(ShadowDialog.getLatestDialog().window!!.decorView, TextView::class.java).joinToString(" ") { it.text }

    /**
     * Finds a button by its capitalised title; first() fails the test if no view has that text.
     */
    private fun button(title: Int): TextView =
        views(main.window.decorView, TextView::class.java).first { it.text.toString() == Localization.capitalizeEachWord(title) }

    private fun <T : Fragment> fragment(cls: Class<T>): T {
        var found: T? = null
        // Polls until a fragment of that class has a view, and takes the last such fragment, so
        // the one most recently shown is used over older instances.
        waitUntil { found = main.supportFragmentManager.fragments.filterIsInstance(cls).lastOrNull { it.view != null }; found != null }
        return found!!
    }
}
