/*
 * Checks the main screen's tracking of the under-way booking 102 and the chat with its driver,
 * logging in through AppDriver and sending booking and chat events through the server's __push
 * endpoint. TrackingChatUi holds view-tree helpers: texts and click also reach the rows of a
 * ListView by building each row from its adapter, and advance moves the main looper's clock so
 * that timed polls run. Each test resets the server first and logs out at the end.
 */
package driver.insoftdev.androidpassenger

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ListView
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import driver.insoftdev.androidpassenger.TrackingChatUi.all
import driver.insoftdev.androidpassenger.TrackingChatUi.texts
import driver.insoftdev.androidpassenger.TrackingChatUi.click
import driver.insoftdev.androidpassenger.TrackingChatUi.latestDialogView
import driver.insoftdev.androidpassenger.TrackingChatUi.dialog
import driver.insoftdev.androidpassenger.TrackingChatUi.advance
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.notification.SNotificationManager
import driver.insoftdev.androidpassenger.testing.AppDriver
import driver.insoftdev.androidpassenger.testing.TestServer
import driver.insoftdev.androidpassenger.testing.views
import driver.insoftdev.androidpassenger.testing.waitUntil
import driver.insoftdev.androidpassenger.userInterface.booking.history.HistoryDialogFragment
import driver.insoftdev.androidpassenger.userInterface.chat.ChatConversationDialogFragment
import driver.insoftdev.androidpassenger.userInterface.views.CustomSegmentedControl
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** View and stand-in helpers of TrackingChatTest and DialogsTest. */
object TrackingChatUi {
    fun View.tree(): List<View> = views(this, View::class.java)
    inline fun <reified T : View> View.all(): List<T> = tree().filterIsInstance<T>()

    /** Texts under this view, with the rows of its lists (dialogs' lists are not laid out in tests). */
    fun View.texts(): List<String> = all<TextView>().map { it.text.toString() } +
        all<ListView>().flatMap { l -> (0 until l.count).flatMap { l.adapter.getView(it, null, l).texts() } }

    /** Clicks the visible view or list row under this view whose text is [text], ignoring case. */
    fun View.click(text: String) {
        // A shown TextView with matching text is clicked first, and the return ends click there.
        all<TextView>().firstOrNull { it.isShown && it.text.toString().equals(text, true) }?.let { it.performClick(); return }
        // Otherwise the first list with a matching row is used; first throws if no list and no
        // text matches.
        val l = all<ListView>().first { l -> (0 until l.count).any { i -> l.adapter.getView(i, null, l).texts().any { it.equals(text, true) } } }
        val i = (0 until l.count).first { i -> l.adapter.getView(i, null, l).texts().any { it.equals(text, true) } }
        // performItemClick runs the list's item click listener, as a tap on that row would.
        l.performItemClick(l, i, l.adapter.getItemId(i))
    }

    /**
     * The latest dialog can already be dismissed; callers check isShowing where that matters.
     */
    fun latestDialogView(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /**
     * Returns the most recently added fragment of type T, or null.
     */
    inline fun <reified T : DialogFragment> FragmentActivity.dialog(): T? =
        supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull()

    /** Runs the tracking poll that is due after [seconds] of the app's clock. */
    fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

}

@RunWith(RobolectricTestRunner::class)
class TrackingChatTest {
    @Before fun setUp() = TestServer.start()
    @After fun tearDown() = AccountManager.getInstance().logout()

    /** Logs in and waits for the card of booking 102, which the main screen tracks as under way. */
    private fun trackedMain(): FragmentActivity {
        val main = AppDriver.login() as FragmentActivity
        // The driver name view only exists while the tracking card is shown; later tests take its
        // absence as the end of tracking.
        waitUntil { main.findViewById<TextView>(R.id.driverName) != null }
        return main
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun trackingShowsTheDriverCallsDetailsAndHistory() {
        val main = trackedMain()
        assertEquals("Sam Driver", main.text(R.id.driverName))
        assertEquals("Silver Toyota Prius\nLC19 ABC", main.text(R.id.carDescription))
        assertEquals("102", main.text(R.id.bookingDescription))
        assertEquals(4.3f, main.findViewById<SimpleRatingBar>(R.id.driverRating).rating, 0.01f)

        // button2 dials; the shadow application records the started intent.
        main.findViewById<View>(R.id.button2).performClick()
        val dial = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("+447700900003", dial.data!!.schemeSpecificPart)

        main.findViewById<View>(R.id.button3).performClick()
        waitUntil { main.dialog<DialogFragment>()?.view != null }
        val job = main.dialog<DialogFragment>()!!
        // The job dialog joins the car description with a space, where the main card uses a line
        // break.
        assertTrue(job.requireView().texts().containsAll(listOf("102", "Sam Driver", "Silver Toyota Prius LC19 ABC")))
        job.dismiss()

        // Clicks the shown top bar's second child, which opens history.
        main.window.decorView.all<SimpleTopBar>().map { it.getChildAt(1) }.first { it.isShown }.performClick()
        waitUntil { main.dialog<HistoryDialogFragment>()?.view?.all<ListView>()?.first()?.count == 1 }
        val history = main.dialog<HistoryDialogFragment>()!!.requireView()
        // Takes the first text of each row, built from the adapter.
        fun shown() = history.all<ListView>().first().let { l -> (0 until l.count).map { l.adapter.getView(it, null, l).texts()[0] } }
        assertEquals(listOf("#102 - confirmed"), shown())
        val tabs = history.all<CustomSegmentedControl>().first()
        tabs.click(main.getString(R.string.pending)); assertEquals(listOf<String>(), shown())
        tabs.click(main.getString(R.string.past)); assertEquals(listOf("#101 - done"), shown())
    }

    @Test
    fun trackingFollowsStatusesAndADoneRideAsksForARating() {
        val main = trackedMain()
        assertEquals(main.getString(R.string.please_get_ready).uppercase(), main.text(R.id.bottomButton).uppercase())
        // After each push, advance(6) lets the tracking poll run so the screen picks up the new
        // status.
        TestServer.post("__push", """{"type":"booking","id_booking":102,"status":"dow"}""")
        advance(6)
        waitUntil { main.text(R.id.bottomButton).equals(main.getString(R.string.driver_is_on_the_way), true) }
        TestServer.post("__push", """{"type":"booking","id_booking":102,"notification":"screen_done","status":"done"}""")
        advance(6)
        // Waits for the rating dialog, found by its RatingBar.
        waitUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.all<RatingBar>()?.isNotEmpty() == true }
        val rating = latestDialogView()
        rating.all<RatingBar>().first().rating = 4f
        rating.click(main.getString(R.string.confirm))
        waitUntil { TestServer.requests("booking/102/rating").isNotEmpty() && !ShadowDialog.getLatestDialog().isShowing }
        // For a bar set to 4, the logged request holds a rating of 8, written as escaped JSON
        // inside the log entry.
        assertTrue(TestServer.requests("booking/102/rating")[0].contains("{\\\"rating\\\":8}"))
        // One more tick lets the main screen drop the tracking card.
        advance(1)
        assertNull(main.findViewById(R.id.driverName))
    }

    @Test
    fun cancellingFromJobDetailsEndsTracking() {
        val main = trackedMain()
        main.findViewById<View>(R.id.button3).performClick()
        waitUntil { main.dialog<DialogFragment>()?.view != null }
        main.dialog<DialogFragment>()!!.requireView().click(main.getString(R.string.cancel))
        // Each check advances the clock by one second so that the cancel and the follow-up refresh
        // can run.
        waitUntil { advance(1); main.findViewById<View>(R.id.driverName) == null }
        assertEquals(1, TestServer.requests("booking/102/cancel").size)
    }

    @Test
    fun chatSendsReceivesQuickMessagesAndClosesWhenDone() {
        val main = trackedMain()
        // Allows 20 seconds until the notification socket connects and the request log shows a
        // SOCKET entry with the account token.
        waitUntil(20) { SNotificationManager.getInstance().isConnected() && TestServer.requests(AccountManager.getInstance().token).any { it.contains("SOCKET") } }
        main.findViewById<View>(R.id.button1).performClick()
        waitUntil { main.dialog<ChatConversationDialogFragment>()?.view != null }
        val chat = main.dialog<ChatConversationDialogFragment>()!!.requireView()
        val list = chat.all<RecyclerView>().first()
        // Builds and binds a holder for each item through the adapter, since the list may not be
        // laid out, and reads its first text.
        fun items() = (0 until list.adapter!!.itemCount).map { i ->
            val a = list.adapter!!
            @Suppress("UNCHECKED_CAST") val h = (a as RecyclerView.Adapter<RecyclerView.ViewHolder>).createViewHolder(list, a.getItemViewType(i))
            a.bindViewHolder(h, i); h.itemView.texts()[0]
        }

        chat.all<EditText>().first().setText("I am outside")
        // The last ImageButton in the chat is taken as the send button.
        chat.all<ImageButton>().last().performClick()
        waitUntil { TestServer.requests("I am outside").isNotEmpty() }
        assertTrue(TestServer.requests("I am outside")[0].contains("\\\"id_booking\\\":102"))

        // A driver message pushed in has to show up next to the passenger's own message.
        TestServer.post("__push", """{"type":"chat","id_booking":102,"id_user":3,"user_type":"driver","message":"Two minutes away","timestamp":"2030-06-01 09:58:00"}""")
        waitUntil { items().contains("Two minutes away") }
        assertTrue(items().contains("I am outside"))

        // A quick message picked from the latest dialog is sent and also listed in the chat.
        chat.findViewById<View>(R.id.quickMessagesIcon).performClick()
        latestDialogView().click(main.getString(R.string.quick_message_where_are_you))
        waitUntil { TestServer.requests(main.getString(R.string.quick_message_where_are_you)).isNotEmpty() && items().contains(main.getString(R.string.quick_message_where_are_you)) }

        TestServer.post("__push", """{"type":"booking","id_booking":102,"notification":"screen_done"}""")
        // A screen_done push for the booking closes the chat.
        waitUntil { !ChatConversationDialogFragment.isShowing }
    }
}
