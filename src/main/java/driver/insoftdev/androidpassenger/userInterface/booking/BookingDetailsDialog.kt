/*
 * Shows a modal dialog where the passenger edits a booking's counts: passengers, child, booster
 * and infant seats and luggage, or packages and total weight for deliveries. The init block
 * inflates the binding and styles and labels every row once. show must then be called to set up
 * the pickers from the booking, car type and travel service, hide rows that do not apply, and open
 * the dialog. Save writes the picker values into BookingManager's booking object, runs
 * checkForValidBooking and reports true. Cancel only closes the dialog and reports false.
 */
package driver.insoftdev.androidpassenger.userInterface.booking

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleDialogContainer
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.databinding.BookingDetailsDialogBinding
import driver.insoftdev.androidpassenger.interfaces.BoolCallback
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.BookingManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj
import driver.insoftdev.androidpassenger.model.booking.CarType
import driver.insoftdev.androidpassenger.model.enums.CSTransportType

class BookingDetailsDialog @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Holds the inflated layout's binding. It is assigned in init, so it is always set before show
     * or any click listener uses it.
     */
    lateinit var self: BookingDetailsDialogBinding

    init {
        // Inflates with the default activity's layoutInflater rather than the constructor's
        // context. With attachToRoot set to true, the inflated rows become children of this
        // LinearLayout.
        self = BookingDetailsDialogBinding.inflate(AppSettings.getDefaultActivity().layoutInflater, this, true)
        ColorManager.setViewColor(this, ColorManager.secondaryThemeColor)
        self.titleLabel.setTextColor(ColorManager.textColor)

        self.declineButton.setTextColor(ColorManager.labelsColor)
        ColorManager.setSimpleButtonColor(self.confirmButton, ColorManager.controlsColor)
        self.declineButton.text = Localization.capitalizedSentence(R.string.cancel)
        self.confirmButton.text = Localization.capitalizedSentence(R.string.save)

        self.passengersLabel.setTextColor(ColorManager.textColor)
        self.passengersLabel.text = Localization.capitalizedSentence(R.string.passengers)
        self.passengersPicker.setFaIcon(R.string.fa_users_solid)
        self.passengersPicker.tooltipString = Localization.capitalizedSentence(R.string.number_of_passengers)
        // This tooltip is anchored to the passengers row itself, while every other picker anchors
        // its tooltip to the whole dialog view.
        self.passengersPicker.tooltipView = self.passengersContainer

        self.childLabel.setTextColor(ColorManager.textColor)
        self.childLabel.text = Localization.capitalizedSentence(R.string.children)
        self.childPicker.setImage(R.drawable.child_icon)
        self.childPicker.tooltipString = Localization.capitalizedSentence(R.string.child_description)
        self.childPicker.tooltipView = this

        self.boosterLabel.setTextColor(ColorManager.textColor)
        self.boosterLabel.text = Localization.capitalizedSentence(R.string.boosters)
        self.boosterPicker.setImage(R.drawable.infant_icon)
        self.boosterPicker.tooltipString = Localization.capitalizedSentence(R.string.boster_description)
        self.boosterPicker.tooltipView = this

        self.infantLabel.setTextColor(ColorManager.textColor)
        self.infantLabel.text = Localization.capitalizedSentence(R.string.infants)
        self.infantPicker.setImage(R.drawable.baby_icon_2)
        self.infantPicker.tooltipString = Localization.capitalizedSentence(R.string.infants_description)
        self.infantPicker.tooltipView = this

        self.bigLuggageLabel.setTextColor(ColorManager.textColor)
        self.bigLuggageLabel.text = Localization.capitalizedSentence(R.string.big_luggage)
        self.bigLuggagePicker.setFaIcon(R.string.fa_suitcase_rolling_solid)
        self.bigLuggagePicker.tooltipString = Localization.capitalizedSentence(R.string.big)
        self.bigLuggagePicker.tooltipView = this

        self.smallLuggageLabel.setTextColor(ColorManager.textColor)
        self.smallLuggageLabel.text = Localization.capitalizedSentence(R.string.small_luggage)
        self.smallLuggagePicker.setFaIcon(R.string.fa_briefcase_solid)
        self.smallLuggagePicker.tooltipString = Localization.capitalizedSentence(R.string.small)
        self.smallLuggagePicker.tooltipView = this

        self.declineButton.setText(Localization.capitalizedSentence(R.string.cancel))
        self.confirmButton.setText(Localization.capitalizedSentence(R.string.save))

        //Delivery
        self.titleLabel.setText(Localization.capitalizeEachWord(R.string.delivery_details))
        self.packagesLabel.setTextColor(ColorManager.textColor)
        self.packagesLabel.text = Localization.capitalizedSentence(R.string.packages)
        self.packagesPicker.setFaIcon(R.string.fa_box_solid)
        self.packagesPicker.tooltipString = Localization.capitalizedSentence(R.string.number_of_packages)
        self.packagesPicker.tooltipView = this

        self.weightLabel.setTextColor(ColorManager.textColor)
        // The unit symbol from AppSettings is substituted into the localized template, so the
        // label names the weight unit in use.
        self.weightLabel.setText(String.format(Localization.capitalizedSentence(R.string.total_weight_in_X), AppSettings.getInstance().CSWeightSymbol))
        self.weightPicker.setFaIcon(R.string.fa_weight_hanging_solid)
        self.weightPicker.tooltipString = Localization.capitalizedSentence(R.string.total_weight)
        self.weightPicker.tooltipView = this
    }

    fun show(booking: Booking_Obj, carType: CarType, callback: BoolCallback) {
        // The service is looked up by the booking's id_service. The !! on the next line throws if
        // no service is found, before any row is set up or the dialog opens.
        val service = AccountManager.getInstance().getTravelService(booking.Booking.id_service)

        self.titleLabel.text = if (service!!.transport_type.equals(CSTransportType.Delivery)) Localization.capitalizeEachWord(R.string.delivery_details) else Localization.capitalizeEachWord(R.string.booking_details)
        // The package count is read from passengers_number and allowed from 1 to the car's seat
        // count. For example, a 4-seat car allows 1 to 4 packages. The empty lambdas mean nothing
        // reacts to live changes, because values are read only on save.
        self.packagesPicker.setup(booking.Booking.passengers_number, 1, carType.seats_number, { })
        // A weight of 0 or less shows as 1, and the allowed range is 1 to 2000. For example, a
        // stored weight of 0 opens at 1.
        self.weightPicker.setup(if (booking.Booking.weight > 0) booking.Booking.weight else 1, 1, 2000, { })

        self.passengersPicker.setup(booking.Booking.passengers_number, 1, carType.seats_number, { })
        // All three seat rows require the car type's babyseat_enable to equal exactly 1. Null or
        // any other value hides them all, whatever the service allows.
        if (carType.babyseat_enable == null || carType.babyseat_enable != 1) {
            self.childContainer.visibility = View.GONE
            self.boosterContainer.visibility = View.GONE
            self.infantContainer.visibility = View.GONE
        } else {

            // Each seat kind also needs its own service flag to equal 1. Every seat picker ranges
            // from 0 to 1, so at most one seat of each kind can be chosen.
            if (service.enable_child_seats == null || service.enable_child_seats != 1) {
                self.childContainer.visibility = View.GONE
            } else {
                self.childPicker.setup(booking.Booking.child_seats_number, 0, 1, { })
            }

            if (service.enable_booster_seats == null || service.enable_booster_seats != 1) {
                self.boosterContainer.visibility = View.GONE
            } else {
                self.boosterPicker.setup(booking.Booking.booster_seats_number, 0, 1, { })
            }

            if (service.enable_infant_seats == null || service.enable_infant_seats != 1) {
                self.infantContainer.visibility = View.GONE
            } else {
                self.infantPicker.setup(booking.Booking.infant_seats_number, 0, 1, { })
            }

        }

        // A luggage row appears only if the car has a capacity above 0 and the service flag equals
        // 1. The picker's maximum is the car's capacity, so a checkin_luggage of 3 allows 0 to 3
        // bags.
        if (carType.checkin_luggage > 0 && service.enable_checkin_luggage != null && service.enable_checkin_luggage == 1) {
            self.bigLuggagePicker.setup(booking.Booking.checkin_luggage, 0, carType.checkin_luggage, { })
        } else {
            self.bigLuggageContainer.visibility = View.GONE
        }
        if (carType.hand_luggage > 0 && service.enable_hand_luggage != null && service.enable_hand_luggage == 1) {
            self.smallLuggagePicker.setup(booking.Booking.hand_luggage, 0, carType.hand_luggage, { })
        } else {
            self.smallLuggageContainer.visibility = View.GONE
        }

        // This pass runs after the flag checks and overrides them. Delivery hides every passenger
        // row, and any other type hides packages and weight. Rows are only ever set to GONE here,
        // never back to VISIBLE, so a row hidden in one call stays hidden in any later show on the
        // same instance.
        if (service.transport_type == CSTransportType.Delivery) {
            self.passengersContainer.visibility = View.GONE
            self.infantContainer.visibility = View.GONE
            self.childContainer.visibility = View.GONE
            self.boosterContainer.visibility = View.GONE
            self.bigLuggageContainer.visibility = View.GONE
            self.smallLuggageContainer.visibility = View.GONE
        } else {
            self.packagesContainer.visibility = View.GONE
            self.weightContainer.visibility = View.GONE
        }

        // Non-cancelable means back presses and outside taps cannot dismiss the dialog, so the two
        // buttons wired below are its only exits.
        val alertDialog = SimpleDialogContainer()
        alertDialog.setCancelable(false)
        alertDialog.showAlertDialog(this)

        self.declineButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                alertDialog.close()
                callback.onComplete(false)
            }
        })

        self.confirmButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                alertDialog.close()
                if (service.transport_type == CSTransportType.Delivery) {
                    // For deliveries the package count goes back into passengers_number, the same
                    // field it was read from. The weight goes into weight.
                    BookingManager.getInstance().bookingObj.Booking.passengers_number = self.packagesPicker.value
                    BookingManager.getInstance().bookingObj.Booking.weight = self.weightPicker.value
                } else {
                    // All six fields are written whether or not their rows were shown. A picker
                    // for a hidden row keeps whatever value it already held, because this call did
                    // not set it up.
                    BookingManager.getInstance().bookingObj.Booking.passengers_number = self.passengersPicker.value
                    BookingManager.getInstance().bookingObj.Booking.child_seats_number = self.childPicker.value
                    BookingManager.getInstance().bookingObj.Booking.booster_seats_number = self.boosterPicker.value
                    BookingManager.getInstance().bookingObj.Booking.infant_seats_number = self.infantPicker.value
                    BookingManager.getInstance().bookingObj.Booking.hand_luggage = self.smallLuggagePicker.value
                    BookingManager.getInstance().bookingObj.Booking.checkin_luggage = self.bigLuggagePicker.value
                }
                // Runs after every field is written, so the check sees the new counts, and before
                // the callback reports true to the caller.
                BookingManager.getInstance().checkForValidBooking()
                callback.onComplete(true)
            }
        })
    }
}
