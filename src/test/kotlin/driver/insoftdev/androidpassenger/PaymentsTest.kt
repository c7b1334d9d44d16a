/*
 * Drives the payment, card and wallet screens of a logged-in session under Robolectric and checks
 * the results both on screen and in the server's booking and request data. Each test resets the
 * server, gets a fresh main activity from AppDriver.login(), and logs out afterwards so account
 * state held in AccountManager does not carry over. UI steps go through text-based helpers: find
 * and tap locate visible text, while dialogs, edit, cards and fragment look through the shown
 * windows. waitFor and waitUntil idle the main looper until a server answer has landed. pay starts
 * a payment and returns a one-slot array that its callback fills, so a test can wait on the
 * outcome.
 */
package driver.insoftdev.androidpassenger

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.BookingManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.payment.PaymentManager
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj
import driver.insoftdev.androidpassenger.serverQuery.SQGetBookings
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.testing.AppDriver
import driver.insoftdev.androidpassenger.testing.TestServer
import driver.insoftdev.androidpassenger.testing.find
import driver.insoftdev.androidpassenger.testing.idle
import driver.insoftdev.androidpassenger.testing.tap
import driver.insoftdev.androidpassenger.testing.waitUntil
import driver.insoftdev.androidpassenger.testing.windows
import driver.insoftdev.androidpassenger.userInterface.booking.SimpleJobDialogFragment
import driver.insoftdev.androidpassenger.userInterface.creditCard.CreditCardListCell
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar
import driver.insoftdev.androidpassenger.userInterface.wallet.AccountBalanceHistoryFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Payments, cards and wallet, driven through the screens from the main screen after a login. */
@RunWith(RobolectricTestRunner::class)
class PaymentsTest {
    /**
     * The activity returned by the login; find, tap, menu and fragment all search from it or its
     * windows.
     */
    private lateinit var main: Activity

    /**
     * The server reset has to come before login, so every test sees the same account, cards and
     * bookings.
     */
    @Before fun start() { TestServer.start(); main = AppDriver.login() }
    @After fun logout() { AccountManager.getInstance().logout() }

    @Test
    fun paymentMethodChoiceFromCarPicker() {
        // Opens the payment method picker from the main screen.
        main.findViewById<View>(R.id.paymentMethodContainer).performClick()
        // waitFor keeps idling until "Cash" is shown; "Wallet" has to be offered alongside it.
        waitFor { idle(); find("Cash") }; assertNotNull(find("Wallet"))
        tap("Card")
        // The label "Card" maps to the payment method named "stripe", so the label and the method
        // name are checked separately.
        assertEquals("stripe", BookingManager.getInstance().chosenPaymentMethod.name)
        assertEquals("Card", main.findViewById<TextView>(R.id.paymentMethodValue).text.toString())
        // The picker is reopened and then left with back, which has to close it without changing
        // the choice.
        main.findViewById<View>(R.id.paymentMethodContainer).performClick()
        waitUntil { idle(); find("Cash") != null }
        dialogs().last().onBackPressed()
        idle()
        assertNull(find("Cash"))
        assertEquals("stripe", BookingManager.getInstance().chosenPaymentMethod.name)
    }

    @Test
    fun payWithCardDeclinedThenRetriedAfterChangingCard() {
        // Counts the "new_booking_payment_success" parts of the request log. split gives one more
        // than the number of matches, but only the difference between two calls is used.
        val emails = { TestServer.get("__requests").split("new_booking_payment_success").size }
        val sent = emails()
        val done = pay("stripe", booking(102))
        // Changes the card to the entry shown as "4" and confirms; the gateway declines this
        // attempt, so the decline text appears.
        tap(s(R.string.change_card)); tap("4"); tap(s(R.string.confirm))
        waitFor { idle(); find("The card was declined") }
        tap(s(R.string.retry_payment))
        // The gateway is told to approve before the retry is confirmed, so the second attempt
        // succeeds.
        TestServer.post("__gateway", """{"approve":true}""")
        tap(s(R.string.confirm))
        waitUntil { done[0] != null }
        assertEquals("ok", done[0])
        val paid = booking(102)
        assertEquals("paid", paid.Payment.payment_status); assertEquals("stripe", paid.Booking.payment_method)
        // Exactly one more success message is logged for the paid booking.
        assertEquals(sent + 1, emails())
    }

    @Test
    fun failedPaymentsOfferFundsOrReportStripeConnection() {
        // The wallet payment offers manage funds; following that ends payWith with
        // SQError.CanceledError and opens the balance history.
        var done = pay("wallet", booking(102))
        tap(s(R.string.manage_funds))
        waitUntil { done[0] != null }
        assertEquals(SQError.CanceledError, done[0])
        assertNotNull(fragment(AccountBalanceHistoryFragment::class.java))

        // Points the live URL at port 1 on localhost, where nothing listens, so the card request
        // fails with an IOException; the finally block restores it even if the wait throws.
        val live = Config.CSServerLiveURL
        Config.CSServerLiveURL = "http://127.0.0.1:1/"
        try {
            done = pay("stripe", booking(102))
            tap(s(R.string.confirm))
            waitUntil { idle(); find(s(R.string.cancel_payment)) != null }
        } finally { Config.CSServerLiveURL = live }
        // The error text shown quotes the unreachable URL set above.
        assertTrue(texts().any { it.startsWith("IOException during API request to Stripe (http://127.0.0.1:1/gateway/)") })
        tap(s(R.string.cancel_payment))
        waitUntil { done[0] != null }
        // Cancelling after the failure leaves booking 102 pending.
        assertEquals("pending", booking(102).Payment.payment_status)
    }

    @Test
    fun payLaterFromJobDetailsWithAccountPin() {
        // Opens history from the menu, then the confirmed booking 102.
        menu(s(R.string.history)); tap("#102 - confirmed")
        // The first attempt uses PIN 0000 and gets "Wrong PIN"; the second attempt, with 1234,
        // pays on account.
        tap(s(R.string.payment)); tap("Account"); type(s(R.string.pin), "0000"); tap(s(R.string.done))
        waitUntil { idle(); texts().any { it.contains("Wrong PIN") } }
        tap(s(R.string.done))
        tap(s(R.string.payment)); tap("Account"); type(s(R.string.pin), "1234"); tap(s(R.string.done))
        tap(s(R.string.ok))
        // Success is taken to be the job dialog closing after OK.
        waitUntil { idle(); fragment(SimpleJobDialogFragment::class.java) == null }
        val paid = booking(102)
        assertEquals("paid", paid.Payment.payment_status); assertEquals("account", paid.Booking.payment_method)
    }

    @Test
    fun failedPaymentRetryAsksAccountPinAndChangeEndsOnPriceError() {
        val done = arrayOf<String?>(null)
        // Calls paymentFailed directly, as if an account payment had failed with "Wrong PIN", to
        // reach the retry flow without a real payment.
        PaymentManager.paymentFailed(PaymentManager.getPaymentForName("account"), arrayListOf(booking(102)), SQError.fromMessage("Wrong PIN")) { _, e ->
            done[0] = e?.errorString ?: "ok"
        }
        idle(); tap(s(R.string.retry_payment))
        // The retry asks for a PIN; cancelling it leads to the change of payment method.
        edit(s(R.string.pin)); tap(s(R.string.cancel))
        waitUntil { idle(); find(s(R.string.change_payment_method)) != null }
        tap(s(R.string.change_payment_method))
        // Stops the server before choosing "Card", so the request that follows fails and the
        // callback receives error text instead of "ok".
        TestServer.stop()
        tap("Card")
        waitUntil { idle(); done[0] != null }
        assertTrue(done[0] != "ok")
    }

    @Test
    fun cardsListInputChecksAddActivateDelete() {
        menu(s(R.string.wallet))
        cellButton(s(R.string.credit_cards))
        // The server data starts the account with one card.
        waitUntil { idle(); cards().size == 1 }
        // The second child of the card dialog's top bar opens the add-card form.
        topBarIcon(1)
        // Saving the empty form first shows its validation messages.
        tap(s(R.string.save))
        type(s(R.string.card_number), "4111"); type(s(R.string.expiry), "1330"); type(s(R.string.security_label), "12")
        tap(s(R.string.save))
        // After these short inputs there is one invalid-date message, two invalid-value messages
        // and three required messages for the untouched fields.
        assertEquals(1, texts().count { it == Localization.capitalizedSentence(R.string.invalid_date) })
        assertEquals(2, texts().count { it == Localization.capitalizedSentence(R.string.invalid_value) })
        assertEquals(3, texts().count { it == Localization.capitalizedSentence(R.string.required) })
        type(s(R.string.card_number), "4000056655665556"); type(s(R.string.expiry), "1230"); type(s(R.string.security_label), "123")
        type(s(R.string.cardholder_name), "Test Passenger"); type(s(R.string.address), "1 Test Road"); type(s(R.string.postcode), "SW1A 1AA")
        // The card number field is formatted in groups of four digits.
        assertEquals("4000 0566 5566 5556", edit(s(R.string.card_number)).text.toString())
        // The card preview shows the last four digits, and the expiry "1230" shown as "12/30".
        assertTrue(texts().contains("5556") && texts().contains("12/30"))
        tap(s(R.string.save))
        waitUntil { idle(); cards().size == 2 }
        (cards()[1].parent as AdapterView<*>).performItemClick(cards()[1], 1, 0)
        waitUntil { idle(); AccountManager.getInstance().activeCreditCard?.id_card == 2 }
        // Deleting the first card needs the yes confirmation before the account is left with one
        // card.
        cards()[0].self.deleteIcon.performClick()
        tap(s(R.string.yes))
        waitUntil { idle(); AccountManager.getInstance().creditCards.size == 1 }
        // The remaining card number comes back masked, with only its last four digits shown.
        assertEquals("************5556", AccountManager.getInstance().creditCards[0].card_number)
    }

    @Test
    fun walletBalanceHistoryTopupAndVouchers() {
        menu(s(R.string.wallet))
        // The wallet shows the account balance of 37.5 from the server data.
        waitUntil { idle(); texts().contains(Utilities.formatPrice(37.5)) }
        assertTrue(texts().contains("SPRING10"))
        cellButton(s(R.string.manage_funds))
        // Waits until the history fragment is added and its adapter holds two rows.
        val history = waitFor { fragment(AccountBalanceHistoryFragment::class.java)?.takeIf { it.adapter.count == 2 } }
        // Clicks the row for booking 101 by its position, found through the adapter, because the
        // row order is not fixed here.
        history.self.listView.performItemClick(null, (0 until 2).first { history.adapter.getItem(it).id_booking == 101 }, 0)
        val job = waitFor { fragment(SimpleJobDialogFragment::class.java) }
        assertEquals(101, job.booking.Booking.id_booking); job.dismiss(); idle()

        // type(null, …) fills the first shown EditText; an amount of 5 leaves the payment button
        // disabled.
        tap(s(R.string.topup)); type(null, "5")
        assertTrue(!find(Localization.capitalizedSentence(R.string.payment))!!.isEnabled)
        // Setting the amount to 20 enables payment, and the gateway is told to approve it.
        type(null, "20"); TestServer.post("__gateway", """{"approve":true}""")
        tap(Localization.capitalizedSentence(R.string.payment)); tap(s(R.string.confirm))
        // The top-up adds to the balance: 37.5 + 20 = 57.5.
        waitUntil { idle(); AccountManager.getInstance().client.wallet == 57.5 }
        tap(Localization.capitalizedSentence(R.string.done))
        // The history refreshes to the new total and a third row.
        waitUntil { idle(); history.self.totalBalanceValue.text == Utilities.formatPrice(57.5) && history.adapter.count == 3 }
        history.dismiss(); idle()

        cellButton(s(R.string.vouchers))
        waitUntil { idle(); find("SPRING10") != null }
        type(s(R.string.voucher_code), "WELCOME5"); tap(s(R.string.add_voucher))
        // Adding WELCOME5 lists the voucher and makes it the active voucher; tapping SPRING10
        // afterwards switches the active voucher back.
        waitUntil { idle(); find("WELCOME5") != null && AccountManager.getInstance().activeVoucher?.code == "WELCOME5" }
        tap("SPRING10")
        assertEquals("SPRING10", AccountManager.getInstance().activeVoucher.code)
    }

    // ---- helpers: the app's dialogs as a person sees them
    private fun s(id: Int) = Localization.capitalizeEachWord(id)
    /**
     * Shown dialogs stay in ShadowDialog's list after they close, so only those still showing are
     * kept.
     */
    private fun dialogs() = ShadowDialog.getShownDialogs().filter { it.isShowing }
    /**
     * Walks the tree depth first, putting each view before its children.
     */
    private fun views(v: View): Sequence<View> =
        if (v is ViewGroup) sequenceOf(v) + (0 until v.childCount).asSequence().flatMap { views(v.getChildAt(it)) } else sequenceOf(v)
    private fun roots() = windows(main)
    /**
     * Collects the text of every shown TextView in all of the activity's windows.
     */
    private fun texts() = roots().flatMap { views(it).filterIsInstance<TextView>().filter { t -> t.isShown }.map { t -> t.text.toString() }.toList() }
    private fun find(t: String): TextView? = find(main, t)
    private fun tap(t: String) = tap(main, t)

    /** A wallet cell's button sits beside its title: taps the first clickable view of the titled cell. */
    private fun cellButton(title: String) {
        // Climbs from the title through its parents until the subtree holds a clickable view, then
        // clicks the first such view.
        var cell: View = waitFor { idle(); find(title) }
        while (views(cell).none { it.hasOnClickListeners() }) cell = cell.parent as View
        views(cell).first { it.hasOnClickListeners() }.performClick(); idle()
    }
    /**
     * Card cells from the topmost showing dialog, in view-tree order.
     */
    private fun cards() = views(dialogs().last().window!!.decorView).filterIsInstance<CreditCardListCell>().toList()

    /**
     * Returns the first shown EditText whose hint matches, or the first shown EditText when hint
     * is null, waiting until one exists.
     */
    private fun edit(hint: String?): EditText = waitFor {
        idle(); roots().firstNotNullOfOrNull { r -> views(r).filterIsInstance<EditText>().firstOrNull { it.isShown && (hint == null || it.hint?.toString() == hint) } }
    }
    private fun type(hint: String?, text: String) { edit(hint).setText(text); idle() }
    private fun topBarIcon(index: Int) { (views(dialogs().last().window!!.decorView).filterIsInstance<SimpleTopBar>().first().getChildAt(index)).performClick(); idle() }
    /**
     * The main top bar's first child opens the menu, and the item is then tapped by its text.
     */
    private fun menu(item: String) { (views(main.window.decorView).filterIsInstance<SimpleTopBar>().first().getChildAt(0)).performClick(); tap(item) }
    /**
     * Only fragments that are added and have a view count, so a dismissed dialog is not returned.
     */
    private fun <T : DialogFragment> fragment(c: Class<T>): T? =
        (main as FragmentActivity).supportFragmentManager.fragments.filterIsInstance(c).firstOrNull { it.isAdded && it.view != null }
    /**
     * Keeps the last non-null value returned by get; a timeout fails through waitUntil.
     */
    private fun <T : Any> waitFor(get: () -> T?): T { var r: T? = null; waitUntil { r = get(); r != null }; return r!! }

    /**
     * Fetches the booking afresh from the server and waits for the callback; it expects the server
     * to return that id.
     */
    private fun booking(id: Int): Booking_Obj {
        val sq = SQGetBookings(main)
        var done = false
        sq.fetchForIDs(listOf(id)) { done = true }
        waitUntil { done }
        return sq.bookings[0]
    }

    /** Starts payWith; the slot gets "ok" on success or the error text. */
    private fun pay(method: String, b: Booking_Obj): Array<String?> {
        // The slot stays null until the callback runs, so callers wait on done[0].
        val done = arrayOf<String?>(null)
        PaymentManager.payWith(PaymentManager.getPaymentForName(method), arrayListOf(b)) { _, e -> done[0] = e?.errorString ?: "ok" }
        idle()
        return done
    }
}
