/*
 * Renders one travel service as a list row: initUI inflates the item layout into this LinearLayout
 * and colours its labels from ColorManager once, then update fills in the title, an optional
 * subtitle, the car types and a pickup-time estimate for a given service. update can run many
 * times on the same cell, so each label it may hide is also set back to visible when it is needed.
 */
package driver.insoftdev.androidpassenger.userInterface.booking.serviceList

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.databinding.ServiceListItemLayoutBinding
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.model.booking.TravelService
import java.util.Date

class ServiceListCell @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * This runs during construction, so self is ready before any caller can reach update. self has
     * no initializer, so nothing later overwrites the value assigned here.
     */
    init {
        initUI()
    }

    lateinit var self: ServiceListItemLayoutBinding

    fun initUI() {
        // Inflates with the default activity's inflater rather than the constructor's context, and
        // attaches the layout as a child of this cell.
        self = ServiceListItemLayoutBinding.inflate(
            AppSettings.getDefaultActivity().layoutInflater,
            this,
            true
        )

        setBackgroundColor(Color.TRANSPARENT)
        self.serviceTitleLabel.setTextColor(ColorManager.secondaryThemeColor)
        self.serviceTitleLabel.setBackgroundColor(ColorManager.themeColor)
        self.serviceSubtitleLabel.setTextColor(ColorManager.labelsColor)
        self.carTypesLabel.setTextColor(ColorManager.textColor)
        self.servicePickupTimeLabel.setTextColor(ColorManager.labelsColor)
    }

    fun update(service: TravelService) {
        //title
        self.serviceTitleLabel.text = service.name
        //subtitle
        self.serviceSubtitleLabel.visibility = View.VISIBLE
        // The subtitle was made visible just above because the cell may be reused. A null or empty
        // description hides it; any other description is shown with its first letter capitalized.
        service.service_description.let {
            if (it != null && !it.equals("")) {
                self.serviceSubtitleLabel.text = it.capitalize()
            } else {
                self.serviceSubtitleLabel.visibility = View.GONE
            }
        }
        //car types
        val carTypes = AccountManager.getInstance()
            .getCarTypes(service.available_car_types)
        // The label appears only when the service offers two or more car types, joined with
        // commas; with one or none it is hidden.
        if (carTypes.count() > 1) {
            self.carTypesLabel.visibility = View.VISIBLE
            self.carTypesLabel.text = carTypes.map {
                it.car_type.capitalize()
            }.joinToString(separator = ", ")
        } else {
            self.carTypesLabel.visibility = View.GONE
        }
        //pickup time label
        val pickupDate = if (service.asapAvailable()) {
            service.asapPickupDate
        } else {
            service.laterPickupDate
        }
        // Seconds from now until pickup, less five minutes, then rounded by
        // Utilities.roundSecondsToMinute with 5. For example, a pickup 30 minutes ahead gives 1800
        // - 300 = 1500 seconds before rounding, and a pickup under five minutes away gives a
        // negative value.
        val pickupTime =
            Utilities.roundSecondsToMinute((pickupDate.time - Date().time) / 1000 - 5 * 60, 5)
        self.servicePickupTimeLabel.text = String.format(
            Localization.getString(R.string.pickup_in_minimum_X),
            Utilities.getPrettyCalendaristicDurationFromSeconds(pickupTime.toDouble())
        )
    }
}
