/*
 * Robolectric tests that drive the app's dialogs from a logged-in main activity that AppDriver
 * returns. A server is started before each test and the account is logged out after it. Screens
 * are reached through the TrackingChatUi helpers: dialog<T>() finds a shown fragment,
 * latestDialogView() gives the newest dialog window, and all, texts and click search views and tap
 * them by visible text. waitUntil and advance let queued asynchronous work run before an
 * assertion. The tests share process-wide singletons (AppSettings, DefaultsManager,
 * AccountManager), so a value written in one step, such as the tutorial key, is what a later step
 * or activity reads.
 */
package driver.insoftdev.androidpassenger

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import driver.insoftdev.androiddriver.userInterface.dialogs.simple.NoticeDialog
import driver.insoftdev.androidpassenger.TrackingChatUi.all
import driver.insoftdev.androidpassenger.TrackingChatUi.texts
import driver.insoftdev.androidpassenger.TrackingChatUi.click
import driver.insoftdev.androidpassenger.TrackingChatUi.latestDialogView
import driver.insoftdev.androidpassenger.TrackingChatUi.dialog
import driver.insoftdev.androidpassenger.TrackingChatUi.advance
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.DefaultsManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier
import driver.insoftdev.androidpassenger.managers.payment.PaymentManager
import driver.insoftdev.androidpassenger.model.Notice
import driver.insoftdev.androidpassenger.model.TutorialPage
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.testing.AppDriver
import driver.insoftdev.androidpassenger.testing.TestServer
import driver.insoftdev.androidpassenger.testing.waitUntil
import driver.insoftdev.androidpassenger.userInterface.MoboKeyDialogFragment
import driver.insoftdev.androidpassenger.userInterface.activities.SimpleMainActivity
import driver.insoftdev.androidpassenger.userInterface.base.BaseActivity
import driver.insoftdev.androidpassenger.userInterface.profile.TutorialDialogFragment
import driver.insoftdev.androidpassenger.userInterface.views.DigiTextField
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    @Before fun setUp() = TestServer.start()
    /**
     * AppDriver.login leaves a logged-in account behind, so logging out here keeps it from
     * carrying into the next test.
     */
    @After fun tearDown() = AccountManager.getInstance().logout()

    @Test
    fun companyColoursAndTutorialThatIsNotShownAgainOnceFinished() {
        val main = AppDriver.loginTo("5") as FragmentActivity
        // The label is found by its capitalised text, so the expected colour only applies if that
        // text matches. The colour is expected to follow the settings of the company logged in on
        // the line above.
        assertEquals(Color.parseColor("#00897B"), main.window.decorView.all<TextView>().first { it.text.toString() == Localization.capitalizeEachWord(R.string.book) }.currentTextColor)
        // The tutorial fragment is added asynchronously. Waiting for its view keeps requireView
        // below from throwing IllegalStateException.
        waitUntil { main.dialog<TutorialDialogFragment>()?.view != null }
        val tutorial = main.dialog<TutorialDialogFragment>()!!
        val pager = tutorial.requireView().findViewById<ViewPager2>(R.id.viewPager)
        val skip = tutorial.requireView().findViewById<TextView>(R.id.skipLabel)
        val pages = AppSettings.getInstance().CSTutorialPages
        // The server's settings must give three pages, and the pager adapter must hold one item
        // per page.
        assertEquals(listOf("Book a ride", "Track your driver", "Pay your way"), pages.map { it.title })
        assertEquals(3, pager.adapter!!.itemCount)
        // Index 2 is the last of the three pages. Reaching it should turn the skip label into
        // Done, compared ignoring case.
        pager.currentItem = 2
        waitUntil { skip.text.toString().equals(main.getString(R.string.done), true) }
        skip.performClick()
        waitUntil { main.dialog<TutorialDialogFragment>() == null }
        // Finishing the tutorial stores the identifier of the current page list under
        // CSTutorialKey. A later launch compares against this value to decide whether the tutorial
        // has already been seen.
        assertEquals(TutorialPage.getUniqueIdentifier(pages), DefaultsManager.readStringFromFile("CSTutorialKey"))

        val again = Robolectric.buildActivity(SimpleMainActivity::class.java).setup().get()
        // Waiting for driverName means the new activity has laid out before the absence check.
        // Without it, the null assertion could pass only because nothing had run yet.
        waitUntil { again.findViewById<View>(R.id.driverName) != null }
        assertNull(again.dialog<TutorialDialogFragment>())
    }

    @Test
    fun carKeyScansConnectsAndSendsOperations() {
        val main = AppDriver.login() as FragmentActivity
        // The first visible SimpleTopBar's first child opens a menu dialog, and the key screen is
        // then picked from it by its label.
        main.window.decorView.all<SimpleTopBar>().first { it.isShown }.getChildAt(0).performClick()
        latestDialogView().click(main.getString(R.string.mobokey))
        waitUntil { main.dialog<MoboKeyDialogFragment>()?.view != null }
        val key = main.dialog<MoboKeyDialogFragment>()!!.requireView()
        val log = key.findViewById<ListView>(R.id.messagesListView)
        // The newest log message is expected at row 0, so each step reads the top of the list.
        fun last() = log.texts()[0]
        key.findViewById<View>(R.id.btnConnect).performClick()
        waitUntil { latestDialogView().all<ListView>().isNotEmpty() }
        // Connect opens a picker dialog with a ListView, and tapping row 0 is what connects the
        // key.
        latestDialogView().all<ListView>().first().let { it.performItemClick(it, 0, 0) }
        assertEquals("Connected", last())
        // The order matters because each click's message is read from the top of the log. Locking
        // after the disconnect must report no key, which shows the disconnect cleared the
        // connection.
        for ((button, text) in listOf(R.id.btnLock to "Locked", R.id.btnUnlock to "Unlocked", R.id.btnStart to "Engine started",
                R.id.btnDisonnect to "Disconnected", R.id.btnLock to "No key connected")) {
            key.findViewById<View>(button).performClick()
            assertEquals(text, last())
        }
    }

    @Test
    fun permissionsReachTheAskingScreenAndTheCodeFieldCompletesWhenFull() {
        val main = AppDriver.login() as BaseActivity
        AppDriver.openLogin()
        // Robolectric records the permission request on the activity shadow instead of showing a
        // system prompt, so the request code can be read back.
        main.requestLocationPermissions { }
        assertEquals(12, shadowOf(main).lastRequestedPermission?.requestCode)

        var code = ""
        // The field is set up with 6 digit boxes, and the first callback receives the joined text.
        // Filling box i with the digit i gives "012345", which is expected once all six boxes are
        // filled.
        val field = DigiTextField(main).apply { setup(6, { code = it }, {}) }
        field.fields.forEachIndexed { i, digit -> digit.setText("$i") }
        assertEquals("012345", code)
    }

    @Test
    fun smallDialogsWorkAsTheirCallersUseThem() {
        val main = AppDriver.login() as BaseActivity
        NoticeDialog().show(Notice().apply { title = "New zone"; message = "We now serve the airport"; action_title = "Read more"; action_url = "https://example.test/zone" })
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The action title is expected in upper case, so "Read more" shows as READ MORE.
        assertTrue(latestDialogView().texts().containsAll(listOf("New zone", "We now serve the airport", "READ MORE")))
        latestDialogView().findViewById<View>(R.id.button).performClick()
        // Tapping the action starts an ACTION_VIEW intent carrying action_url. Robolectric queues
        // it on the application shadow instead of launching it.
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.test/zone", opened.dataString)

        var result = ""
        // The arguments are title, message, positive label and negative label, then the two
        // callbacks in the same order. Tapping "No" must run the second callback.
        GlobalNotifier.displayDialog("Pay now?", "The fare is due", "Yes", "No", { result = "yes" }, { result = "no" })
        latestDialogView().click("No")
        assertEquals("no", result)

        GlobalNotifier.displayListPicker("Pick one", arrayListOf("A", "B"), { result = "picked $it" })
        assertTrue(latestDialogView().texts().contains("Pick one"))
        latestDialogView().click("B")
        // The picker reports the index, not the text, so tapping "B" gives 1.
        assertEquals("picked 1", result)

        GlobalNotifier.displayUserFailMessage("Payment declined")
        assertTrue(latestDialogView().texts().contains("Payment declined"))
        latestDialogView().click(main.getString(R.string.done))
        // Each poll reads isShowing first and then calls advance(1), so the dismissal queued by
        // Done gets time to run between checks.
        waitUntil { !ShadowDialog.getLatestDialog().isShowing.also { advance(1) } }

        PaymentManager.requestCardHolderName { name, error -> result = "$name $error" }
        latestDialogView().all<EditText>().first().setText("Test Passenger")
        latestDialogView().click(main.getString(R.string.done))
        // Typing a name and pressing Done returns that name with SQError.NoErr as the error.
        assertEquals("Test Passenger " + SQError.NoErr, result)

        main.showLoadingAnimation()
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing && latestDialogView().texts().any { it.equals(main.getString(R.string.loading), true) })
        main.stopLoadingAnimation()
        // The dismissal is not seen at once, so time is advanced before checking that the progress
        // dialog is hidden.
        advance(1)
        assertFalse(progress.isShowing)
    }
}
