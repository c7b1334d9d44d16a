/*
 * Shows one car type option and its price for a booking, as a themed list row. The constructors
 * inflate the row's binding and apply theme colors and the rental-unit suffix once;
 * update(booking) then looks up the car type and travel service through AccountManager and fills
 * labels, icons and prices from them. update sets visibility explicitly on each path, because a
 * later call must undo what an earlier call hid. The binding field is only usable after
 * construction has run initUI.
 */
package driver.insoftdev.androidpassenger.userInterface.booking.pricelist

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout

import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.databinding.PriceListItemLayoutBinding
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj
import driver.insoftdev.androidpassenger.model.booking.CarType
import driver.insoftdev.androidpassenger.model.booking.TravelService
import driver.insoftdev.androidpassenger.model.enums.CSCarRentalUnit
import driver.insoftdev.androidpassenger.model.enums.CSTransportType

import java.util.Locale

class PriceListCell : LinearLayout {
    /**
     * Assigned only in initUI; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var self: PriceListItemLayoutBinding

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The shorter constructors delegate here, so initUI runs exactly once for each constructed
     * cell.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initUI()
    }

    fun initUI() {
        val defaultActivity = AppSettings.getDefaultActivity()
        // Inflates with the default activity's inflater rather than this view's context, and
        // attachToRoot true adds the inflated children directly into this layout.
        self = PriceListItemLayoutBinding.inflate(defaultActivity.layoutInflater, this, true)

        setBackgroundColor(Color.TRANSPARENT)
        self.carTitleLabel.setTextColor(ColorManager.secondaryThemeColor)
        self.carTitleLabel.setBackgroundColor(ColorManager.themeColor)

        self.carSubtitleLabel.setTextColor(ColorManager.textColor)
        self.priceLabel.setTextColor(ColorManager.textColor)
        self.priceLabelSufix.setTextColor(ColorManager.textColor)

        self.priceRateLabel.setTextColor(ColorManager.themeColor)
        self.priceRateLabelSufix.setTextColor(ColorManager.themeColor)
        self.smallLabel1.setTextColor(ColorManager.themeColor)
        self.smallLabel2.setTextColor(ColorManager.themeColor)
        self.smallLabel3.setTextColor(ColorManager.themeColor)

        self.smallIcon1.setIcon(R.string.fa_users_solid, 13, ColorManager.themeColor, 2)
        self.smallIcon2.setIcon(R.string.fa_suitcase_rolling_solid, 13, ColorManager.themeColor, 2)
        self.smallIcon3.setIcon(R.string.fa_briefcase_solid, 13, ColorManager.themeColor, 2)

        self.priceLabelSufix.text = Localization.getString(R.string.total)

        // The per-day or per-hour suffix is decided here from AppSettings, not in update, so
        // update reuses whatever text was set at construction.
        if (AppSettings.getInstance().CSCarRentalSystem == CSCarRentalUnit.Day) {
            self.priceRateLabelSufix.text = Localization.getString(R.string.per_day)
        } else if (AppSettings.getInstance().CSCarRentalSystem == CSCarRentalUnit.Hour) {
            self.priceRateLabelSufix.text = Localization.getString(R.string.per_hour)
        } else {
            // The text stays empty on this path, which is what update checks before re-showing the
            // suffix.
            self.priceRateLabelSufix.visibility = GONE
        }
    }

    fun update(booking: Booking_Obj) {
        // A null car type sends the row to the "unavailable" branch at the end of update.
        val carType: CarType? = AccountManager.getInstance().getCarType(booking.Booking.id_car_type)
        if (carType != null) {
            // Re-shows views that a previous update, for example one with a missing car type, may
            // have hidden.
            self.carSubtitleLabel.visibility = VISIBLE
            self.priceContainer.visibility = VISIBLE
            self.priceRateContainer.visibility = VISIBLE
            // The suffix stays hidden when initUI gave it no text (a unit other than Day or Hour).
            self.priceRateLabelSufix.visibility = if (self.priceRateLabelSufix.text.isEmpty()) GONE else VISIBLE
            self.carTitleLabel.text = carType.car_type.uppercase(Locale.getDefault())
            self.carSubtitleLabel.text = carType.car_list
            val travelService: TravelService? = AccountManager.getInstance().getTravelService(booking.Booking.id_service)
            // A null travel service is not Rental, so it takes the capacity branch, where both
            // luggage labels end up hidden because neither flag compares equal to 1.
            if (travelService?.transport_type == CSTransportType.Rental) {
                self.carCapacityContainer.visibility = GONE
                self.priceLabelSufix.visibility = VISIBLE
            } else {
                self.carCapacityContainer.visibility = VISIBLE
                self.priceLabelSufix.visibility = GONE
                // A null count is shown as "0"; seats_number 4 becomes "4" through string
                // concatenation.
                self.smallLabel1.text = if (carType.seats_number != null) {
                    "" + carType.seats_number
                } else {
                    "0"
                }
                self.smallLabel2.text = if (carType.checkin_luggage != null) {
                    "" + carType.checkin_luggage
                } else {
                    "0"
                }
                self.smallLabel3.text = if (carType.hand_luggage != null) {
                    "" + carType.hand_luggage
                } else {
                    "0"
                }
                // Only the labels are toggled here; the luggage icons keep their visibility.
                self.smallLabel2.visibility = if (travelService?.enable_checkin_luggage == 1) VISIBLE else GONE
                self.smallLabel3.visibility = if (travelService?.enable_hand_luggage == 1) VISIBLE else GONE
            }

            Utilities.loadImage(carType.getPicturePath(), self.carImageView)

            // A price error takes precedence over any charge values and hides the total, showing
            // "unavailable" in the fail color in the rate label.
            if (booking.price_error != null) {
                self.priceRateLabel.setTextColor(ColorManager.failColor)
                self.priceRateLabelSufix.visibility = GONE
                self.priceContainer.visibility = GONE
                self.priceRateLabel.text = Localization.capitalizedSentence(R.string.unavailable)
            } else {
                // Restores the theme color that a previous error state may have replaced.
                self.priceRateLabel.setTextColor(ColorManager.themeColor)
                // A zero total with no dropoff blanks the price text but leaves its container
                // visible; a zero total with a dropoff is still formatted and shown.
                if (booking.BookingCharge.total_journey == 0.0 && !booking.hasDropoff()) {
                    self.priceLabel.text = ""
                    self.priceRateLabelSufix.visibility = GONE
                } else {
                    self.priceLabel.text = Utilities.formatPrice(booking.BookingCharge.total_journey)
                }

                if (booking.price_rate != null) {
                    self.priceRateLabel.text = Utilities.formatPrice(booking.price_rate)
                } else {
                    // Without a rate, the whole rate container is hidden, including its suffix.
                    self.priceRateContainer.visibility = GONE
                }
            }
        } else {
            // The placeholder replaces any image loaded by an earlier update, so reused rows never
            // show a stale car.
            self.carImageView.setImageResource(R.drawable.placeholder_car_icon)
            self.carTitleLabel.text = Localization.capitalizedSentence(R.string.unavailable)
            self.priceContainer.visibility = GONE
            self.priceRateContainer.visibility = GONE
            self.carSubtitleLabel.visibility = GONE
            self.carCapacityContainer.visibility = GONE
        }
    }
}
