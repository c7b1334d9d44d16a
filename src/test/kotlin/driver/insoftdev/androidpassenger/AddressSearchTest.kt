/*
 * Tests the address selectors on the main screen under Robolectric, against a TestServer started
 * before each test, and logs the account out after each test. The first test takes the pickup
 * through zone choice, a simulated GPS location and the fine-location permission request. It then
 * searches for the destination in each autocomplete source and checks the address written to the
 * booking, the favorites list, per-source history, and leaving with back. The second test checks
 * the recent-search store directly. settle moves the main looper's clock on so that delayed
 * searches run.
 */
package driver.insoftdev.androidpassenger

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.BookingManager
import driver.insoftdev.androidpassenger.managers.appSettings.AutocompleteAliasSet
import driver.insoftdev.androidpassenger.managers.autocomplete.AutocompleteHistory
import driver.insoftdev.androidpassenger.managers.autocomplete.POIManager
import driver.insoftdev.androidpassenger.model.mapData.GeoPoint
import driver.insoftdev.androidpassenger.testing.AppDriver
import driver.insoftdev.androidpassenger.testing.TestServer
import driver.insoftdev.androidpassenger.testing.views
import driver.insoftdev.androidpassenger.testing.waitUntil
import driver.insoftdev.androidpassenger.userInterface.address.SimpleAddressSelectorView
import driver.insoftdev.androidpassenger.userInterface.views.SubtitleCell
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AddressSearchTest {
    @Before
    fun setUp() = TestServer.start()

    @After
    fun tearDown() = AccountManager.getInstance().logout()

    @Test
    fun searchPickAndLocateAddressesOnTheMainScreen() {
        val main = AppDriver.loginTo("4")
        // The first two selectors found under the window become pickup and destination, in that
        // order.
        val (pickup, destination) = views(main.window.decorView, SimpleAddressSelectorView::class.java)
        val booking = BookingManager.getInstance().bookingObj.Booking

        // The company has two zones: the picker comes first, then the current location asks for the permission.
        assertEquals(View.VISIBLE, pickup.self.zoneSelectorView.visibility)
        pickup.self.zonesListView.performItemClick(null, 0, 0)
        val here = Location(LocationManager.GPS_PROVIDER).apply {
            // Both the wall-clock time and the elapsed-realtime time are set to now, with 5 m
            // accuracy, so the simulated location is current and precise.
            latitude = 51.5081; longitude = -0.1280; accuracy = 5f; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        // The location is in place before the search icon is tapped, so it is already there once
        // permission is granted.
        shadowOf(main.getSystemService(LocationManager::class.java)).simulateLocation(here)
        pickup.self.searchIcon.performClick()
        // The first tap must only request fine location. If no request was made, the null-safe
        // chain yields null and the assertion fails instead of throwing.
        assertEquals(true, shadowOf(main).lastRequestedPermission?.requestedPermissions?.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        shadowOf(main.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The grant is recorded on the shadow application, and the activity's result callback is
        // then called directly, because Robolectric does not deliver permission results by itself.
        main.onRequestPermissionsResult(12, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The address for the location arrives asynchronously, so the test waits until
        // pickup_address is set.
        settle { booking.pickup_address != null }
        assertEquals("Trafalgar Square, Westminster, London, WC2N 5DN, United Kingdom", booking.pickup_address)
        // Compared with a 1e-6 tolerance; !! fails the test if no latitude was set.
        assertEquals(51.5081, booking.pickup_lat!!, 1e-6)
        val locations = main.getSystemService(LocationManager::class.java)
        // With every enabled provider turned off, the next locate tap has no location source, and
        // the loading indicator must stay hidden.
        for (provider in locations.getProviders(true)) shadowOf(locations).setProviderEnabled(provider, false)
        pickup.self.searchIcon.performClick()
        assertEquals(View.GONE, pickup.self.loadingIndicator.visibility)

        // Each source the company offers searches the typed text; a pick sets the destination.
        destination.self.zonesListView.performItemClick(null, 0, 0)
        // Each triple holds the source key, the text to type, and the address expected on the
        // booking after picking the first result.
        for ((source, text, address) in listOf(
            Triple("openstreet", "tower bridge", "Tower Bridge, Southwark, London, SE1 2UP, United Kingdom"),
            Triple("google", "paddington station", "Paddington Station, Praed Street, London, W2 1HQ, United Kingdom"),
            Triple("tomTom", "test street", "10 Test Street, Westminster, London, SW1A 2AA, United Kingdom"),
            Triple("here", "square trafalgar", "Trafalgar Square, Westminster, London, WC2N 5DN, United Kingdom"),
            Triple("custom", "office", "Local Cabs Office, 1 Test Road"),
            Triple("airport", "heathrow", "Local Cabs Office, 1 Test Road"))) {
            // For the airport source, the first listed title is a terminal name while the pick
            // sets a different dropoff address, so that title is the one waited for.
            search(destination, source, text, if (source == "airport") "Heathrow Airport Terminal 5" else address)
            destination.self.addressesListView.performItemClick(null, 0, 0)
            // The pick may reach the booking asynchronously, so the loop waits for dropoff_address
            // instead of reading it at once.
            settle { booking.dropoff_address == address }
        }

        // Favorites list without typing; the source's recent picks come back with it.
        choose(destination, "favorites")
        assertEquals(listOf("Home", "Work"), titles(destination))
        destination.self.addressesListView.performItemClick(null, 0, 0)
        assertEquals("221B Baker Street, London", booking.dropoff_address)
        // Going back to the first source shows its history, topped by the address picked from it
        // earlier in this test.
        choose(destination, "openstreet")
        assertEquals("Tower Bridge, Southwark, London, SE1 2UP, United Kingdom",
            (destination.self.historyListView.adapter.getItem(0) as AutocompleteHistory).name)

        // Back before the typing pause ends: the zone picker comes back and no search runs.
        destination.self.editText.setText("tower")
        destination.self.backIcon.performClick()
        // Five seconds of looper time let any delayed search that was still queued run before the
        // check.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertEquals(View.VISIBLE, destination.self.zoneSelectorView.visibility)
    }

    @Test
    fun recentSearchesKeepTheNewestFirst() {
        // Six searches for one source are added oldest first; the store returns only the four
        // newest, newest first.
        for (name in listOf("A", "B", "C", "D", "E", "F"))
            POIManager.addRecentAutocompleteSearch(AutocompleteHistory().apply { this.name = name; coord = GeoPoint(51.5, -0.1); autocomplete_source = "openstreet" })
        assertEquals(listOf("F", "E", "D", "C"), POIManager.getRecentAutocompleteSearches("openstreet").map { it.name })
    }

    /**
     * Clears the input, then clicks the source row whose alias value matches. An unknown source
     * clicks nothing and does not fail the test.
     */
    private fun choose(selector: SimpleAddressSelectorView, source: String) {
        selector.clearInput()
        val list = selector.self.sourceListView
        (0 until list.adapter.count).firstOrNull { (list.adapter.getItem(it) as AutocompleteAliasSet).value == source }
            ?.let { list.performItemClick(null, it, 0) }
    }

    private fun search(selector: SimpleAddressSelectorView, source: String, text: String, first: String) {
        choose(selector, source)
        selector.self.editText.setText(text)
        // Waits for the expected first title rather than for any results, so results left over
        // from the previous source cannot satisfy the wait.
        settle { titles(selector).firstOrNull() == first }
    }

    private fun titles(selector: SimpleAddressSelectorView): List<String> {
        val list = selector.self.addressesListView
        // Builds each row view fresh through the adapter and reads its title, so rows that are off
        // screen are read too. The cast fails if a row is not a SubtitleCell.
        return (0 until list.adapter.count).map { (list.adapter.getView(it, null, list) as SubtitleCell).titleLabel.text.toString() }
    }

    /** Like waitUntil, but also moves the main looper's clock on, for the search's typing pause. */
    private fun settle(condition: () -> Boolean) {
        // A 15 s wall-clock deadline. Each pass moves the looper on 100 ms and sleeps 20 ms to
        // give other threads time to finish their work.
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            // check throws IllegalStateException with this message once the deadline has passed.
            check(System.currentTimeMillis() < end) { "condition not met in 15 s" }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }
}
