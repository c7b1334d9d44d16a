/*
 * Shows the pickup-time dialog: a day, hour and minute picker (or a picker of shuttle time
 * intervals) and, for hourly services, a duration picker, reporting the choice through a
 * DatePickerCallback. show() must run first, because it fills the lateinit binding and booking and
 * builds every picker. Each picker listener writes into selectedDateCalendar and calls
 * checkMinimum, which either moves the selection up through select or commits it through
 * updateLaterContainer. updateLaterContainer copies the calendar into selectedDate and refreshes
 * the message and "later" labels. A repeating timer keeps the ASAP label current until dismiss
 * cancels it.
 */
package driver.insoftdev.androidpassenger.userInterface.dialogs.simple

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker

import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleDialogContainer
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.databinding.BookingTimePickerDialogBinding
import driver.insoftdev.androidpassenger.interfaces.DatePickerCallback
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj
import driver.insoftdev.androidpassenger.model.booking.ShuttleInterval
import driver.insoftdev.androidpassenger.model.booking.TravelService
import driver.insoftdev.androidpassenger.model.enums.CSTransportType
import driver.insoftdev.androidpassenger.userInterface.base.BaseActivity

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

class BookingTimePickerDialog : SimpleDialogContainer() {
    var title: String? = null
    var asapTitle: String? = null
    var laterTitle: String? = null
    var allowAsap = true
    /**
     * Zero-padded labels built by show. A picker's value is an index into this list, and its
     * formatter displays the entry.
     */
    var hours = ArrayList<String>()
    var minutes = ArrayList<String>()
    /**
     * One dayFormatter label per calendar day, from the earliest pickup date through the maximum
     * date inclusive. select searches this list for the label of a date.
     */
    val days = ArrayList<String>()
    val durations = ArrayList<String>()
    /**
     * The committed selection, taken from selectedDateCalendar by updateLaterContainer. The
     * "later" button and the back icons return it.
     */
    var selectedDate = Date()
    lateinit var self: BookingTimePickerDialogBinding
    lateinit var booking: Booking_Obj
    /**
     * When non-empty, this list replaces the hour and minute pickers with a single picker of
     * interval labels.
     */
    var timeIntervals: List<ShuttleInterval>? = null

    /**
     * Index into the service's available_hourly_durations, which hold minutes. It stays 0 unless
     * the booking's duration matches an entry or the user turns the duration picker.
     */
    private var selectedDurationIndex = 0
    private var updateAsapTimer: CountDownTimer? = null
    /**
     * The pattern both labels days and parses them back in the date listener, so a label must
     * round-trip through it.
     */
    private val dayFormatter = SimpleDateFormat("LLL dd, yyyy")
    /**
     * Working copy of the selection that the picker listeners edit field by field before it is
     * committed.
     */
    private val selectedDateCalendar: Calendar = Calendar.getInstance()
    /**
     * True while select moves the pickers, so the listeners ignore value changes during that time.
     */
    private var pauseSelection = false

    /**
     * The timer must be cancelled, because its onFinish would otherwise keep scheduling ASAP
     * refreshes after the dialog has closed.
     */
    fun dismiss() {
        close()

        if (updateAsapTimer != null) {
            updateAsapTimer!!.cancel()
            updateAsapTimer = null
        }
    }

    /**
     * Switches between two pages. With true, only the duration picker page shows; with false, the
     * duration labels, the ASAP/later rows and the separators show and the duration picker hides.
     */
    fun toggleDurationPickerVisibility(visible: Boolean) {
        self.durationPickerContainer.visibility = if (visible) View.VISIBLE else View.GONE
        self.durationLabelsContainer.visibility = if (visible) View.GONE else View.VISIBLE
        self.laterContainer.visibility = if (visible) View.GONE else View.VISIBLE
        self.asapContainer.visibility = if (visible) View.GONE else View.VISIBLE
        self.topSeparator.visibility = if (visible) View.GONE else View.VISIBLE
        self.mainSeparator.visibility = if (visible) View.GONE else View.VISIBLE
    }

    fun show(bookingObj: Booking_Obj, callback: DatePickerCallback) {
        show(bookingObj, null, callback)
    }

    /**
     * The caller's title, asapTitle and laterTitle are kept; only null ones get localized
     * defaults. The start date is the booking's pickup date, raised to the service's earliest
     * allowed date.
     */
    fun show(bookingObj: Booking_Obj, intervals: List<ShuttleInterval>?, callback: DatePickerCallback) {
        booking = bookingObj
        this.timeIntervals = intervals
        selectedDate = bookingObj.pickupDate()

        val service = AccountManager.getInstance().getTravelService(booking.Booking.id_service)
        val activity: BaseActivity? = AppSettings.getDefaultActivity()
        // The dialog inflates its layout from the app's default activity.
        self = BookingTimePickerDialogBinding.inflate(activity!!.layoutInflater)

        ColorManager.setButtonColor(self.laterButton, ColorManager.controlsColor)
        ColorManager.setButtonColor(self.asapButton, ColorManager.controlsColor)
        ColorManager.setButtonColor(self.durationButton, ColorManager.controlsColor)
        self.mainSeparator.setBackgroundColor(Color.TRANSPARENT)
        self.topSeparator.setBackgroundColor(Color.TRANSPARENT)

        if (title == null) {
            title = if (service.transport_type == CSTransportType.Hourly) {
                Localization.capitalizeEachWord(R.string.duration_and_pickup_time)
            } else {
                Localization.capitalizeEachWord(R.string.pickup_time)
            }
        }

        if (asapTitle == null) {
            asapTitle = Localization.getString(R.string.asap).uppercase(Locale.getDefault())
        }
        if (laterTitle == null) {
            laterTitle = Localization.capitalizeEachWord(R.string.later_pickup).uppercase(Locale.getDefault())
        }

        self.durationTitleLabel.text = title
        self.durationDescriptionLabel.text = Localization.capitalizedSentence(R.string.select_duration)
        self.durationButtonTitle.text = Localization.getString(R.string.confirm_and_select_pickup).uppercase(Locale.getDefault())

        self.durationBackIcon.setIcon(R.string.fa_times_solid, 20, ColorManager.labelsColor, 2)
        self.durationBackIcon.setAlpha(0.5f)
        self.durationTitleLabel.setTextColor(ColorManager.textColor)
        self.durationDescriptionLabel.setTextColor(ColorManager.textColor)
        self.durationValueLabel.setTextColor(ColorManager.controlsColor)
        self.durationButtonTitle.setTextColor(ColorManager.secondaryThemeColor)
        self.durationButtonSubtitle.setTextColor(ColorManager.secondaryThemeColor)

        self.messageLabel.setTextColor(ColorManager.textColor)
        self.titleLabel.setTextColor(ColorManager.textColor)
        self.asapSubtitle.setTextColor(ColorManager.secondaryThemeColor)
        self.asapTitle.setTextColor(ColorManager.secondaryThemeColor)
        self.laterTitle.setTextColor(ColorManager.secondaryThemeColor)
        self.laterSubtitle.setTextColor(ColorManager.secondaryThemeColor)
        self.timeSeparatorLabel.setTextColor(ColorManager.textColor)
        self.timeSeparatorLabel.text = ":"

        self.titleLabel.text = title
        self.asapTitle.text = asapTitle
        self.laterTitle.text = laterTitle
        self.backIcon.setIcon(R.string.fa_times_solid, 20, ColorManager.labelsColor, 2)
        self.backIcon.setAlpha(0.5f)

        selectedDateCalendar.time = selectedDate
        val minimumDateCalendar = Calendar.getInstance()
        minimumDateCalendar.time = selectedDate

        // ASAP styling and the refresh timer apply only when the caller allows ASAP and the
        // service offers it.
        if (allowAsap && service.asapAvailable()) {
            ColorManager.setViewColor(self.asapContainer, ColorManager.secondaryThemeColor)
            ColorManager.setViewColor(self.laterContainer, ColorManager.secondaryThemeColor)
            self.root.setBackgroundColor(Color.TRANSPARENT)

            startAsapTimer()

            val laterPickupDate = service.laterPickupDate
            // A pickup date at or before laterPickupDate is moved to laterPickupDate, so "later"
            // never opens on a time earlier than that.
            if (selectedDate.compareTo(laterPickupDate) <= 0) {
                selectedDate = laterPickupDate
            }
        } else {
            ColorManager.setViewColor(self.root, ColorManager.secondaryThemeColor)
            self.asapButton.visibility = View.GONE
            self.mainSeparator.visibility = View.GONE
            // The picker opens no earlier than the floor that checkMinimum applies.
            val minimumDate = minimumPickupDate(service)
            if (minimumDate != null && selectedDate < minimumDate) selectedDate = minimumDate
        }
        // Sets the calendar again, because selectedDate may have been raised above.
        selectedDateCalendar.time = selectedDate

        if (service.transport_type == CSTransportType.Hourly
            && service.available_hourly_durations.size > 0
        ) {
            if (bookingObj.Booking.duration != null) {
                // The booking duration is divided by 60 to compare it with the service's minute
                // values, for example 5400 becomes 90. An unmatched duration leaves
                // selectedDurationIndex unchanged.
                val durationInMinutes = (bookingObj.Booking.duration.toDouble() / 60).toInt()
                for (availableDuration in service.available_hourly_durations) {
                    if (availableDuration != null && availableDuration.toInt() == durationInMinutes) {
                        selectedDurationIndex = service.available_hourly_durations.indexOf(availableDuration)
                    }
                }
                // Fills the duration and subtitle labels; the duration picker below is positioned
                // from the same index.
                durationUpdated()
            }

            ColorManager.setViewColor(self.durationContainer, ColorManager.secondaryThemeColor)
            self.pickupTimeTitleContainer.visibility = View.GONE

            durations.clear()
            for (durationMinutes in service.available_hourly_durations) {
                // Minutes are converted to seconds for the formatter, for example 120 becomes
                // 7200.0. A null label is not added.
                val durationString = Utilities.getPrettyCalendaristicDurationFromSeconds((durationMinutes!! * 60).toDouble())
                if (durationString != null) {
                    durations.add(durationString)
                }
            }
            val durationsArray = durations.toTypedArray()
            self.durationPicker.minValue = 0
            self.durationPicker.maxValue = durations.size - 1
            self.durationPicker.displayedValues = durationsArray
            self.durationPicker.value = selectedDurationIndex
            self.durationPicker.setOnValueChangedListener { _, _, newVal ->
                selectedDurationIndex = newVal
                durationUpdated()
            }
            updatePicker(self.durationPicker)
        } else {
            self.topSeparator.visibility = View.GONE
            self.durationContainer.visibility = View.GONE
        }


        // The day list starts at the ASAP date whenever the service offers ASAP, regardless of
        // allowAsap.
        var minimumDate = if (service.asapAvailable()) service.asapPickupDate else service.laterPickupDate
        var maximumDate = service.maximumPickupDate
        // Without a service maximum, the day list spans two years past the first day, which is
        // about 731 entries.
        if (maximumDate == null) {
            minimumDateCalendar.time = minimumDate
            minimumDateCalendar.add(Calendar.YEAR, 2)
            maximumDate = minimumDateCalendar.time
        }

        minimumDateCalendar.time = minimumDate
        // Steps one calendar day at a time; the comparison is inclusive, so the maximum date's day
        // is listed.
        while (minimumDate.compareTo(maximumDate) <= 0) {
            days.add(dayFormatter.format(minimumDate))
            minimumDateCalendar.add(Calendar.DATE, 1)
            minimumDate = minimumDateCalendar.time
        }

        // Blocks focus on the picker's inner text field so the day cannot be typed.
        self.datePicker.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        self.datePicker.minValue = 0
        self.datePicker.maxValue = days.size - 1
        // Stops the day wheel from wrapping from the last day to the first.
        self.datePicker.setWrapSelectorWheel(false)
        self.datePicker.setFormatter { value -> days[value] }
        // The day label is parsed back, and only its year, day and month are copied, so the chosen
        // hour and minute are kept.
        self.datePicker.setOnValueChangedListener { _, _, newVal ->
            if (!pauseSelection) {
                val pickedDay = dayFormatter.parse(days[newVal])
                val cal = Calendar.getInstance()
                cal.time = pickedDay
                selectedDateCalendar[Calendar.YEAR] = cal[Calendar.YEAR]
                selectedDateCalendar[Calendar.DAY_OF_MONTH] = cal[Calendar.DAY_OF_MONTH]
                selectedDateCalendar[Calendar.MONTH] = cal[Calendar.MONTH]
                checkMinimum()
            }
        }
        updatePicker(self.datePicker)

        if (this.timeIntervals != null && this.timeIntervals!!.isNotEmpty()) {
            self.hourPicker.visibility = View.GONE
            self.minutePicker.visibility = View.GONE
            self.timeIntervalsPicker.visibility = View.VISIBLE

            val labels = ArrayList<String>()
            for (interval in this.timeIntervals!!) {
                labels.add(interval.toString())
            }

            val timesArray = labels.toTypedArray()
            self.timeIntervalsPicker.minValue = 0
            self.timeIntervalsPicker.maxValue = timesArray.size - 1
            self.timeIntervalsPicker.displayedValues = timesArray
            // The chosen interval's hour and minute replace the calendar's time; the day stays as
            // picked.
            self.timeIntervalsPicker.setOnValueChangedListener { _, _, newVal ->
                if (!pauseSelection) {
                    val interval = intervals?.get(newVal)
                    selectedDateCalendar[Calendar.HOUR_OF_DAY] = interval!!.hour
                    selectedDateCalendar[Calendar.MINUTE] = interval.minute
                    checkMinimum()
                }
            }
            updatePicker(self.timeIntervalsPicker)
        } else {
            self.hourPicker.visibility = View.VISIBLE
            self.minutePicker.visibility = View.VISIBLE
            self.timeIntervalsPicker.visibility = View.GONE

            // Labels run from "00" to "23", so each index equals its hour.
            for (i in 0..23) {
                hours.add(String.format("%02d", i))
            }
            self.hourPicker.minValue = 0
            self.hourPicker.maxValue = hours.size - 1
            self.hourPicker.setFormatter { value -> hours[value] }
            self.hourPicker.setOnValueChangedListener { _, _, newVal ->
                if (!pauseSelection) {
                    selectedDateCalendar[Calendar.HOUR_OF_DAY] = hours[newVal].toInt()
                    checkMinimum()
                }
            }
            updatePicker(self.hourPicker)

            // Twelve entries, "00" to "55" in steps of five, so the minute picker index is the
            // minute divided by 5.
            for (i in 0..55 step 5) {
                minutes.add(String.format("%02d", i))
            }
            self.minutePicker.minValue = 0
            self.minutePicker.maxValue = minutes.size - 1
            self.minutePicker.setFormatter { value -> minutes[value] }
            self.minutePicker.setOnValueChangedListener { _, _, newVal ->
                if (!pauseSelection) {
                    selectedDateCalendar[Calendar.MINUTE] = minutes[newVal].toInt()
                    checkMinimum()
                }
            }
            updatePicker(self.minutePicker)
        }

        // Instantiate Dialog
        setCancelable(false)
        this.showAlertDialog(self.root)
        // Tapping the duration value reopens the duration page, and the duration button returns to
        // the time page.
        self.durationValueLabel.setOnClickListener { toggleDurationPickerVisibility(true) }
        self.durationButton.setOnClickListener { toggleDurationPickerVisibility(false) }
        self.asapButton.setOnClickListener {
            dismiss()
            // ASAP reports the service's current asapPickupDate rather than the picked time, with
            // true as the third argument.
            callback.onComplete(service.asapPickupDate, selectedDuration, true)
        }
        self.laterButton.setOnClickListener {
            dismiss()
            callback.onComplete(selectedDate, selectedDuration, true)
        }
        self.backIcon.setOnClickListener {
            dismiss()
            // Both back icons report the current selection with false as the third argument.
            callback.onComplete(selectedDate, selectedDuration, false)
        }
        self.durationBackIcon.setOnClickListener {
            dismiss()
            callback.onComplete(selectedDate, selectedDuration, false)
        }

        // Positions every picker on the start date and fills the message and "later" labels.
        select(selectedDate)
        // The dialog opens on the duration page only for an hourly service whose booking has no
        // duration yet.
        toggleDurationPickerVisibility(service.transport_type == CSTransportType.Hourly && bookingObj.Booking.duration == null)
    }

    /**
     * Returns the selected duration in seconds, for example 90 minutes gives 5400.0. It is null
     * when the service is not hourly or the index is past the end of its durations.
     */
    val selectedDuration: Double?
        get() {
            val service = AccountManager.getInstance().getTravelService(booking.Booking.id_service)
            if (service != null
                && service.transport_type == CSTransportType.Hourly
                && selectedDurationIndex < service.available_hourly_durations.size
            ) {
                return service.available_hourly_durations[selectedDurationIndex]!!.toDouble() * 60.0
            }
            return null
        }

    /**
     * Refreshes every label that shows the duration, including both subtitles.
     */
    private fun durationUpdated() {
        self.durationValueLabel.text = durationString
        self.durationButtonSubtitle.text = String.format(Localization.capitalizedSentence(R.string.hire_chauffeur_for_X), durationString)
        updateLaterContainer()
        updateAsapContainer()
    }


    /**
     * The selected duration as readable text, or null when the service is not hourly or has no
     * durations. It sends seconds to the formatter, the same conversion the duration picker uses.
     */
    private val durationString: String?
        get() {
            val service = AccountManager.getInstance().getTravelService(booking.Booking.id_service)
            return if (service != null && service.transport_type == CSTransportType.Hourly && service.available_hourly_durations.size > 0) {
                Utilities.getPrettyCalendaristicDurationFromSeconds((service.available_hourly_durations[selectedDurationIndex]!!.toInt() * 60).toDouble())
            } else {
                null
            }
        }

    /**
     * The subtitle is refreshed at once. A timer whose total time and tick are both 6000 ms then
     * finishes after six seconds and calls this method again, giving a refresh about every six
     * seconds. Each call stores the new timer, so dismiss cancels the current one.
     */
    private fun startAsapTimer() {
        updateAsapContainer()
        updateAsapTimer = object : CountDownTimer(
            (1000 * 6).toLong(),
            (1000 * 6).toLong()
        ) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                startAsapTimer()
            }
        }
        updateAsapTimer!!.start()
    }

    private fun checkMinimum() {
        // Move the selection up to the earliest allowed pickup date if it is before it
        val service = AccountManager.getInstance().getTravelService(booking.Booking.id_service)
        // The floor is laterPickupDate when the service allows later bookings, otherwise
        // asapPickupDate.
        val minimumDate = minimumPickupDate(service!!)
        if (selectedDateCalendar.time.compareTo(minimumDate) < 0) {
            select(minimumDate)
        } else {
            // A valid selection is committed here; a raised one is committed by select.
            updateLaterContainer()
        }
    }

    /**
     * Returns the same floor that show applies when ASAP is not offered.
     */
    private fun minimumPickupDate(service: TravelService) =
        if (service.laterAvailable()) service.laterPickupDate else service.asapPickupDate

    /**
     * Moves the pickers to the given date and commits it through updateLaterContainer. A day that
     * has no label in days falls back to index 0, the first listed day.
     */
    private fun select(date: Date) {
        pauseSelection = true

        selectedDateCalendar.time = date
        val dayString = dayFormatter.format(date)

        var dayIndex = 0
        if (days.contains(dayString)) {
            dayIndex = days.indexOf(dayString)
        }
        self.datePicker.value = dayIndex

        // With time intervals, only the day picker is positioned here; the interval picker keeps
        // its current value.
        if (timeIntervals != null && timeIntervals!!.isNotEmpty()) {
            updateLaterContainer()
            pauseSelection = false
            return
        }

        // Since hours holds "00" to "23", the loop finds the index equal to the calendar's hour.
        var hourIndex = dayIndex
        for (hour in hours) {
            if (hour.toInt() == selectedDateCalendar[Calendar.HOUR_OF_DAY]) {
                hourIndex = hours.indexOf(hour)
                break
            }
        }
        self.hourPicker.value = hourIndex

        // A minute that is a multiple of 5 selects its own entry, any other the nearest one.
        val selectedMinute = selectedDateCalendar[Calendar.MINUTE]
        var minuteIndex = 0
        // The first entry closer than the current best wins. For example, minute 13 moves through
        // 05, 10 and 15 and settles on 15, while 12 stops at 10. Minute 58 selects 55, because the
        // list does not wrap to 00.
        for (minute in minutes) {
            if (minute.toInt() == selectedMinute) {
                minuteIndex = minutes.indexOf(minute)
                break
            } else {
                if (Math.abs(minutes[minuteIndex].toInt() - selectedMinute) > Math.abs(minute.toInt() - selectedMinute)) {
                    minuteIndex = minutes.indexOf(minute)
                }
            }
        }
        self.minutePicker.value = minuteIndex

        updateLaterContainer()

        pauseSelection = false
    }

    /**
     * Shows the service's current ASAP time, with the duration appended for hourly services.
     */
    private fun updateAsapContainer() {
        val service = AccountManager.getInstance().getTravelService(booking.Booking.id_service)
        val duration = durationString
        if (duration != null) {
            self.asapSubtitle.text =
                Utilities.getNiceStringFromDate(service!!.asapPickupDate) + " - " + duration
        } else {
            self.asapSubtitle.text = Utilities.getNiceStringFromDate(service!!.asapPickupDate)
        }
    }

    private fun updateLaterContainer() {
        // Committing here means every path through the pickers and select updates what the "later"
        // button returns.
        selectedDate = selectedDateCalendar.time

        val service = AccountManager.getInstance().getTravelService(booking.Booking.id_service)
        val asapDate = service!!.asapPickupDate
        val maximumPickupDate = service.maximumPickupDate

        var warnings: String? = null

        try {
            val messageList = ArrayList<String>()
            // Adds the minimum-notice message when the selection and the ASAP date format to the
            // same server date string. The notice is the number of seconds from now until the ASAP
            // date, for example 2700.0 for 45 minutes.
            if (asapDate != null && Utilities.getServerDateStringFromDate(selectedDate) == Utilities.getServerDateStringFromDate(asapDate)) {
                val prettyDuration = Utilities.getPrettyCalendaristicDurationFromSeconds(asapDate.time / 1000 - Date().time / 1000.0)
                val message = String.format(
                    Localization.capitalizedSentence(R.string.minimum_notice_required_is_X),
                    prettyDuration
                )
                messageList.add(message)
            }
            if (maximumPickupDate != null) {
                messageList.add(String.format(
                    Localization.capitalizedSentence(R.string.time_limit_for_pickup_is_X),
                    Utilities.getNiceStringFromDate(maximumPickupDate)
                ))
            }
            // Messages are joined one per line. Any exception while building them leaves warnings
            // null.
            if (messageList.size > 0) warnings =
                TextUtils.join("\n", messageList)
        } catch (ignored: Exception) {
        }

        // The shuttle interval disclosure comes first and the warnings follow it; without either,
        // the message label is cleared.
        if (timeIntervals != null && timeIntervals!!.isNotEmpty()) {
            var disclosure = Localization.capitalizedSentence(R.string.shuttle_time_intervals_disclosure)
            if (warnings != null) disclosure = "$disclosure\n$warnings"
            self.messageLabel.text = disclosure
        } else if (warnings != null) {
            self.messageLabel.text = warnings
        } else {
            self.messageLabel.text = ""
        }

        val duration = durationString
        if (duration != null) {
            self.laterSubtitle.text =
                Utilities.getNiceStringFromDate(selectedDate) + " - " + duration
        } else {
            self.laterSubtitle.text = Utilities.getNiceStringFromDate(selectedDate)
        }
    }

    /**
     * Uses reflection on NumberPicker's private fields. It colors the selection divider with
     * labelsColor and stops the field loop once the divider is set. It sets the divider height to
     * 1 when that field is reached first. It also removes all input filters from the inner text
     * field. A field that cannot be read or set only logs or ignores the failure, so the picker
     * keeps its default look.
     */
    private fun updatePicker(picker: NumberPicker) {
        val fields = NumberPicker::class.java.declaredFields
        for (pf in fields) {
            if (pf.name == "mSelectionDivider") {
                pf.isAccessible = true
                try {
                    pf[picker] = ColorDrawable(ColorManager.labelsColor)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                break
            } else if (pf.name == "mSelectionDividerHeight") {
                pf.isAccessible = true
                try {
                    pf[picker] = 1
                } catch (ignored: Exception) {
                }
            }
        }
        try {
            val f = NumberPicker::class.java.getDeclaredField("mInputText")
            f.isAccessible = true
            val inputText = f[picker] as EditText
            inputText.filters = arrayOfNulls<InputFilter>(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
