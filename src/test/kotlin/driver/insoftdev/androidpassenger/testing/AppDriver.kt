package driver.insoftdev.androidpassenger.testing

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.userInterface.activities.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Drives the app as a person would: opens the launcher's LoginActivity, logs in, follows the started activity. */
object AppDriver {
    const val EMAIL = "passenger@local.test"
    const val PASSWORD = "secret1"

    fun openLogin(): LoginActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    }

    /** Types [company]'s ID in the login screen's company field and saves it, then logs in to that company. */
    fun loginTo(company: String): Activity {
        AppSettings.getInstance().CSCompanyName = null
        val login = openLogin()
        waitUntil { AppSettings.getInstance().CSCompanyName != null }
        setCompany(login, company)
        return login(login)
    }

    /** Types [id] in the login screen's company field and saves it. */
    fun setCompany(login: LoginActivity, id: String) {
        login.findViewById<EditText>(R.id.companyField).setText(id)
        login.findViewById<View>(R.id.companySaveButton).performClick()
        waitUntil { login.findViewById<View>(R.id.companySaveButton).visibility == View.GONE }
    }

    /** Fills the login form and taps the login button; returns the activity the app then starts, or fails. */
    fun login(login: LoginActivity = openLogin(), email: String = EMAIL, password: String = PASSWORD): Activity {
        waitUntil { AppSettings.baseURL() != null }
        login.findViewById<EditText>(R.id.usernameField).setText(email)
        login.findViewById<EditText>(R.id.passwordField).setText(password)
        login.findViewById<View>(R.id.loginButton).performClick()
        var next: Intent? = null
        waitUntil { next = shadowOf(login).nextStartedActivity; next != null }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(next!!.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, next).setup().get()
    }
}
