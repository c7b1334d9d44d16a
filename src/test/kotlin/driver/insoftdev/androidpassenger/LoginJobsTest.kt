/*
 * Robolectric tests for each job of the login screen, opened through AppDriver.openLogin. Before
 * every test a server is started and the settings fetch is awaited. After every test the account
 * is logged out and, if a test switched company, the default company ID is restored and the
 * settings are fetched again. Small private helpers read the newest dialog's texts, click views by
 * text, and wait for the next started activity. Tests chain them with AppDriver.setCompany to move
 * through validation, registration, social sign-in, fingerprint and settings flows.
 */
package driver.insoftdev.androidpassenger

import android.app.Activity
import android.hardware.fingerprint.FingerprintManager
import android.os.Looper
import android.os.Parcel
import android.text.InputType
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.DefaultsManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.testing.AppDriver
import driver.insoftdev.androidpassenger.testing.TestServer
import driver.insoftdev.androidpassenger.testing.views
import driver.insoftdev.androidpassenger.testing.waitUntil
import driver.insoftdev.androidpassenger.userInterface.activities.LoginActivity
import driver.insoftdev.androidpassenger.userInterface.activities.SimpleMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** The login screen's jobs, each from LoginActivity as the launcher opens it, against the dispatch-API stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {

    @Before fun setUp() {
        TestServer.start()
        fetchSettings()
    }

    private fun fetchSettings() {
        // fetchSettings reports completion only through its callback. The local flag lets
        // waitUntil block until it fires, so tests never read settings from before the fetch.
        var done = false
        AppSettings.getInstance().fetchSettings { done = true }
        waitUntil { done }
    }

    @After fun tearDown() {
        AccountManager.getInstance().logout()
        // The company ID lives globally in AppSettings, so a test that switched company would
        // leave later tests on that company's settings. The refetch runs only when the ID actually
        // differs.
        if (AppSettings.getCSCompanyID() != Config.CSHCompanyID) {
            AppSettings.setCSCompanyID(Config.CSHCompanyID)
            fetchSettings()
        }
    }

    /**
     * This throws a NullPointerException if no dialog has been shown yet.
     */
    private fun dialogView(): View = ShadowDialog.getLatestDialog().window!!.decorView
    private fun dialogTexts() = views(dialogView(), TextView::class.java).map { it.text.toString() }
    /**
     * When several views carry the same text, the last one in views' order is clicked, and it
     * throws if none matches.
     */
    private fun click(root: View, text: String) = views(root, TextView::class.java).last { it.text.toString() == text }.performClick()
    /**
     * Texts are capitalised the way the screens show them, so they can be compared with what
     * dialogs display.
     */
    private fun text(id: Int) = Localization.capitalizedSentence(id)
    private fun startedActivity(from: Activity): String {
        var next: android.content.Intent? = null
        // The assignment inside the condition keeps polling until a start is recorded.
        // nextStartedActivity removes each intent it returns, so consecutive calls see different
        // starts.
        waitUntil { next = shadowOf(from).nextStartedActivity; next != null }
        return next!!.component!!.className
    }
    /**
     * Runs main-looper tasks due within the next 300 ms, giving delayed view changes time to
     * apply.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    /** Types a company ID and saves it, as a person would; returns when that company's settings are in. */
    private fun registerForm(login: LoginActivity): View {
        var form: DialogFragment? = null
        // The lookup is repeated until the fragment tagged RegisterDialogFragment exists and its
        // view is created, which is what requireView needs.
        waitUntil { form = login.supportFragmentManager.findFragmentByTag("RegisterDialogFragment") as DialogFragment?; form?.view != null }
        return form!!.requireView()
    }

    @Test fun companyIdFetchesThatCompanysSettings() {
        val login = AppDriver.openLogin()
        val register = login.findViewById<View>(R.id.registerButton)
        AppDriver.setCompany(login, "2")
        assertEquals("Taxis Locaux", AppSettings.getInstance().CSCompanyName)
        // The register button follows the company's settings: it is hidden for company 2 and shown
        // again for company 1.
        assertEquals(View.GONE, register.visibility)
        AppDriver.setCompany(login, "3")
        assertEquals("Confirmed Cabs", AppSettings.getInstance().CSCompanyName)
        AppDriver.setCompany(login, "1")
        assertEquals("Local Cabs", AppSettings.getInstance().CSCompanyName)
        assertEquals(View.VISIBLE, register.visibility)

        // With the server stopped, getServerDate must call back with an error other than
        // SQError.NoErr. The wait ends only once an error string arrives.
        TestServer.stop()
        var error: String? = null
        AppSettings.getServerDate { _, e -> error = e }
        waitUntil { error != null }
        assertNotEquals(SQError.NoErr, error)
    }

    @Test fun emailLoginValidatesThenRefusesThenLogsIn() {
        val login = AppDriver.openLogin()
        val email = login.findViewById<EditText>(R.id.usernameField)
        val password = login.findViewById<EditText>(R.id.passwordField)
        // Each attempt fills both fields and taps login. The calls below go through empty email,
        // malformed email, missing company, wrong password and finally a good login, each with its
        // own message.
        fun attempt(user: String, pass: String) {
            email.setText(user); password.setText(pass); login.findViewById<View>(R.id.loginButton).performClick()
        }
        attempt("", "secret1")
        assertTrue(dialogTexts().contains(text(R.string.all_fields_are_required)))
        attempt("not-an-email", "secret1")
        assertTrue(dialogTexts().contains(text(R.string.email_invalid)))
        // Clearing the company field is what brings up the company notice even though the email is
        // valid.
        login.findViewById<EditText>(R.id.companyField).setText("")
        attempt(AppDriver.EMAIL, "secret1")
        assertTrue(dialogTexts().contains(text(R.string.enter_company_id_notice)))
        AppDriver.setCompany(login, "1")
        attempt(AppDriver.EMAIL, "wrong")
        waitUntil { dialogTexts().contains(text(R.string.login_failed)) }
        assertTrue(dialogTexts().contains("Wrong email or password"))
        // A refused login is expected to clear the password field.
        assertEquals("", password.text.toString())
        assertTrue(AppDriver.login(login) is SimpleMainActivity)
    }

    @Test fun registerNeedsSettingsAllowingItThenConfirmsBySmsAndLogsIn() {
        val login = AppDriver.openLogin()
        // Company 2's settings refuse registration, while company 3 (next) allows it.
        AppDriver.setCompany(login, "2")
        login.findViewById<View>(R.id.registerButton).performClick()
        assertTrue(dialogTexts().contains(text(R.string.registration_disabled)))

        AppDriver.setCompany(login, "3")
        login.findViewById<View>(R.id.registerButton).performClick()
        val form = registerForm(login)
        val fields = views(form, EditText::class.java)
        // The form's text fields are expected in the order name, email, password, so at least
        // three must exist.
        fields[0].setText("New Passenger"); fields[1].setText("new@local.test"); fields[2].setText("secret2")
        click(form, Localization.capitalizeEachWord(R.string.register))
        waitUntil { dialogTexts().contains(text(R.string.enter_confirmation_code)) }
        // The confirmation dialog takes the code in its first text field, and the server is
        // expected to accept "1234".
        views(dialogView(), EditText::class.java)[0].setText("1234")
        click(dialogView(), Localization.capitalizeEachWord(R.string.done))
        assertEquals(SimpleMainActivity::class.java.name, startedActivity(login))
        // After confirmation, the client in AccountManager must carry the email that was
        // registered.
        assertEquals("new@local.test", AccountManager.getInstance().client.email)
    }

    @Test fun forgotPasswordShowsTheServersAnswer() {
        val login = AppDriver.openLogin()
        login.findViewById<View>(R.id.forgotPasswordLabel).performClick()
        views(dialogView(), EditText::class.java)[0].setText(AppDriver.EMAIL)
        click(dialogView(), Localization.capitalizeEachWord(R.string.done))
        // The server's reset answer is shown word for word, with the email appended.
        waitUntil { dialogTexts().contains("We sent password reset instructions to " + AppDriver.EMAIL) }
    }

    @Test fun unknownGoogleAccountRegistersPrefilledThenLogsInWithItsIdToken() {
        val login = AppDriver.openLogin()
        // The claims JSON is base64url-encoded without padding or line breaks. It is placed as the
        // middle part of a JWT-shaped "h.claims.s" string, so splitting on dots and decoding that
        // part gives the email.
        val claims = Base64.encodeToString("""{"email":"gina@local.test"}""".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        val p = Parcel.obtain()
        val header = SafeParcelWriter.beginObjectHeader(p)
        SafeParcelWriter.writeInt(p, 1, 3)
        SafeParcelWriter.writeString(p, 3, "h.$claims.s", false)
        SafeParcelWriter.writeString(p, 4, "gina@local.test", false)
        SafeParcelWriter.writeString(p, 11, "Gina", false)
        SafeParcelWriter.writeString(p, 12, "Green", false)
        SafeParcelWriter.finishObjectHeader(p, header)
        // Rewinding to position 0 lets CREATOR read the hand-written SafeParcel from its start to
        // build the account.
        p.setDataPosition(0)
        val account = GoogleSignInAccount.CREATOR.createFromParcel(p)

        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.googleButton).visibility)
        login.findViewById<View>(R.id.googleButton).performClick()
        // The Google button must start an activity for result with request code 16. Clearing the
        // queue afterwards makes the later startedActivity call see only the main screen.
        val request = shadowOf(login).nextStartedActivityForResult
        assertEquals(16, request.requestCode)
        shadowOf(login).clearNextStartedActivities()
        // The result is delivered under the "googleSignInAccount" extra, as the sign-in flow's
        // answer to that request.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, android.content.Intent().putExtra("googleSignInAccount", account))

        val form = registerForm(login)
        val fields = views(form, EditText::class.java)
        // For an unknown account, the form is prefilled with given name plus family name and the
        // email, so only the password is typed.
        assertEquals("Gina Green", fields[0].text.toString())
        assertEquals("gina@local.test", fields[1].text.toString())
        fields[2].setText("secret3")
        click(form, Localization.capitalizeEachWord(R.string.register))
        assertEquals(SimpleMainActivity::class.java.name, startedActivity(login))
        assertEquals("Gina Green", AccountManager.getInstance().client.name)
    }

    @Test fun fingerprintWithSavedCredentialsLogsInAndLockoutGoesBackToTheForm() {
        AppDriver.login()
        // Logging in and then out leaves saved credentials, which is what makes the next login
        // screen offer the fingerprint icon.
        AccountManager.getInstance().logout()
        val fingerprints = Shadow.extract<ShadowFingerprintManager>(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager::class.java))
        fingerprints.setIsHardwareDetected(true)
        // The shadow must report both hardware and an enrolled fingerprint before the icon is
        // shown.
        fingerprints.setHasEnrolledFingerprints(true)

        var login = AppDriver.openLogin()
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.fingerprintIcon).visibility)
        assertEquals("Welcome back, Test Passenger", login.findViewById<TextView>(R.id.welcomeBackTitle).text.toString())
        login.findViewById<View>(R.id.fingerprintIcon).performClick()
        idle()
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.welcomeBackContainer).visibility)
        assertEquals(View.GONE, login.findViewById<View>(R.id.vanilaLoginContainer).visibility)
        fingerprints.authenticationFails()
        // A lockout is delivered by calling the shadow's static pendingCallback directly through
        // reflection. The field name must match the one Robolectric's shadow uses.
        ReflectionHelpers.getStaticField<FingerprintManager.AuthenticationCallback>(ShadowFingerprintManager::class.java, "pendingCallback")
            .onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "Too many attempts")
        idle()
        // After a lockout, the plain form returns, the fingerprint icon is hidden, and a notice
        // about too many attempts is shown.
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.vanilaLoginContainer).visibility)
        assertEquals(View.GONE, login.findViewById<View>(R.id.fingerprintIcon).visibility)
        assertTrue(dialogTexts().contains(text(R.string.to_many_failed_attempts)))

        login = AppDriver.openLogin()
        // A fresh login screen offers the fingerprint again, and a successful match must start the
        // main screen.
        login.findViewById<View>(R.id.fingerprintIcon).performClick()
        fingerprints.authenticationSucceeds()
        assertEquals(SimpleMainActivity::class.java.name, startedActivity(login))
    }

    @Test fun showPasswordTestCredentialsPickerAndServerToggle() {
        val login = AppDriver.openLogin()
        val password = login.findViewById<EditText>(R.id.passwordField)
        // The masked type is text plus the password variation. Each tap of the show button drops
        // or restores the variation.
        val masked = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        assertEquals(masked, password.inputType)
        login.findViewById<View>(R.id.showPasswordButton).performClick()
        assertEquals(InputType.TYPE_CLASS_TEXT, password.inputType)
        login.findViewById<View>(R.id.showPasswordButton).performClick()
        assertEquals(masked, password.inputType)

        login.findViewById<View>(R.id.toggleServer).performClick()
        assertTrue(dialogTexts().contains("Switched to TEST"))
        // Each toggle stores the chosen environment under CSLastEnvironment, first TEST and then
        // back to LIVE.
        assertEquals(AppSettings.TEST, DefaultsManager.readStringFromFile("CSLastEnvironment"))
        login.findViewById<View>(R.id.toggleServer).performClick()
        assertEquals(AppSettings.LIVE, DefaultsManager.readStringFromFile("CSLastEnvironment"))

        login.findViewById<View>(R.id.bossButton).performClick()
        val list = views(dialogView(), ListView::class.java)[0]
        // Clicking at headerViewsCount selects the first real row past any header views. That
        // fills the username and logs in with those credentials.
        list.performItemClick(null, list.headerViewsCount, 0)
        assertEquals("tester@mail.example", login.findViewById<EditText>(R.id.usernameField).text.toString())
        assertEquals(SimpleMainActivity::class.java.name, startedActivity(login))
        assertEquals("Tester", AccountManager.getInstance().client.name)
    }

    @Test fun activeLanguageWrapsTheContext() {
        AppDriver.setCompany(AppDriver.openLogin(), "2")
        // Setting company 2 makes its language active, and a newly created login activity must
        // carry that locale in its configuration.
        assertEquals("fr", AppDriver.openLogin().resources.configuration.locales[0].language)
    }
}
