/*
 * Robolectric check that the app's launcher entry opens the login form. The test resolves the
 * launch intent through the package manager and confirms its component is LoginActivity. It then
 * builds that activity with the same intent and checks that the email, password and login views
 * are visible with their localized hints and label. No server is started, so only the initial
 * layout is exercised.
 */
package driver.insoftdev.androidpassenger

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import driver.insoftdev.androidpassenger.userInterface.activities.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @Test
    fun launcherIntentOpensLoginForm() {
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // Class.forName returns an unbounded Class, and the cast is what lets
        // Robolectric.buildActivity accept it as an Activity class.
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        assertEquals(LoginActivity::class.java, activityClass)

        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()

        val email = activity.findViewById<EditText>(R.id.usernameField)
        val password = activity.findViewById<EditText>(R.id.passwordField)
        val login = activity.findViewById<TextView>(R.id.loginButton)
        assertEquals(View.VISIBLE, email.visibility)
        assertEquals(View.VISIBLE, password.visibility)
        assertEquals(View.VISIBLE, login.visibility)
        // The comparisons ignore case because the shown hint or label may be capitalised
        // differently from the string resource.
        assertTrue(email.hint.toString().equals(context.getString(R.string.email), ignoreCase = true))
        assertTrue(password.hint.toString().equals(context.getString(R.string.password), ignoreCase = true))
        assertTrue(login.text.toString().equals(context.getString(R.string.ui_login), ignoreCase = true))
    }
}
