/*
 * Base activity for the app's screens. On creation it makes itself the default activity and
 * context in AppSettings, forces light mode, and colors the status and navigation bars with the
 * theme color. It also installs a back handler. A location permission request stores a one-shot
 * callback, which either result handler completes when the request code is 12. One loading dialog
 * at a time is held in progressDialog: showLoadingAnimation creates it, the setters change its
 * text, and stopLoadingAnimation closes it and clears the reference.
 */
package driver.insoftdev.androidpassenger.userInterface.base

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleProgressDialog
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.interfaces.BoolCallback
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings

open class BaseActivity : AppCompatActivity() {
    private var progressDialog: SimpleProgressDialog? = null
    private var locationPermissionUpdated: ((Boolean) -> Unit)? = null
    private var backCallback: OnBackPressedCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs in onCreate, so the most recently created activity becomes the default.
        AppSettings.setDefaultActivity(this)
        AppSettings.setDefaultContext(this)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ColorManager.themeColor
        }
        // The callback is enabled as soon as it is created. When the fragment back stack is empty,
        // the task is moved to the background instead of finishing the activity, so the activity
        // stays alive.
        backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {

                // Handle the back button event
                if (supportFragmentManager.backStackEntryCount == 0) {
                    moveTaskToBack(true)
                }
            }
        }
        onBackPressedDispatcher.addCallback(backCallback!!)

        window.setNavigationBarColor(ColorManager.themeColor)
    }

    override fun onDestroy() {
        super.onDestroy()
        backCallback?.let {
            // Disabled on destroy so it no longer intercepts back presses.
            it.isEnabled = false
        }
        backCallback = null
    }

    fun requestLocationPermissions(boolCallback: BoolCallback) {
        val permissions: MutableList<String> = ArrayList()
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        // The callback clears itself before forwarding the result, so it fires at most once per
        // request. A new request replaces any callback that is still pending.
        locationPermissionUpdated = { result: Boolean ->
            locationPermissionUpdated = null
            boolCallback.onComplete(result)
        }

        // Request code 12 must match the checks in the result handlers. The request is made from
        // this activity, whose result handler holds the callback.
        ActivityCompat.requestPermissions(this, permissions.toTypedArray(), 12)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 12) {
            // The result is taken from the current permission state through Utilities rather than
            // from grantResults.
            locationPermissionUpdated?.invoke(Utilities.isLocationPermissionGranted(this))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 12) {
            // A result that arrives through onActivityResult with the same code counts as granted
            // only when it is RESULT_OK.
            locationPermissionUpdated?.invoke(resultCode == RESULT_OK)
        }
    }

    fun showLoadingAnimation() {
        showLoadingAnimation(null)
    }

    fun showLoadingAnimation(message: String?) {
        // Errors while showing the dialog are swallowed so the loading indicator cannot crash the
        // caller; the reference is then cleared so a later call can try again.
        try {
            // While a dialog is already showing, this call does nothing and the new message is not
            // applied. Use setLoadingMessage to change the text.
            if (progressDialog == null) {
                progressDialog = SimpleProgressDialog()
                progressDialog!!.show(
                    Localization.capitalizedSentence(R.string.loading),
                    message
                )
            }
        } catch (err: Exception) {
            progressDialog = null
        }
    }

    open fun setLoadingTitle(title: String) {
        // This does nothing when no loading dialog is showing.
        progressDialog?.titleLabel?.text = title
    }

    open fun setLoadingMessage(message: String) {
        progressDialog?.messageLabel?.text = message
    }

    fun stopLoadingAnimation() {
        try {
            progressDialog?.close()
        } catch (err: Exception) {
        }
        // Cleared so the next showLoadingAnimation builds a new dialog, also if close throws.
        progressDialog = null
    }
}
