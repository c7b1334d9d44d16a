package driver.insoftdev.androidpassenger

import android.app.Application
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings

/** Loads the stored and default settings (company ID, API URLs, colours) before the first screen opens, then the company's. */
class PassengerApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AppSettings.initSettings(this)
        AppSettings.getInstance().fetchSettings(null)
    }
}
