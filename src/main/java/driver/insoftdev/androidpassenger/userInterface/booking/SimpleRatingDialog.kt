/*
 * Builds a dialog with a title, a five-star bar in whole-star steps, a confirm button and a skip
 * button, and shows it as non-cancelable so it ends only through those buttons. Confirm posts the
 * rating to the booking's rating path and reports true only after the server answers without
 * error. A failure shows the error and leaves the dialog open for a retry. Skip closes at once and
 * reports false without contacting the server.
 */
package driver.insoftdev.androidpassenger.userInterface.booking

import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleDialogContainer
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.interfaces.BoolCallback
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery
import org.json.JSONObject

/**
 * Asks for a driver rating once a booking is done. The callback gets true after a rating was
 * sent and false when the user skips.
 */
class SimpleRatingDialog : SimpleDialogContainer() {

    fun show(booking: Booking_Obj, callback: BoolCallback) {
        val pad = Utilities.getPixelsFromDP(16)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER_HORIZONTAL
        root.setPadding(pad, pad, pad, pad)
        ColorManager.setViewColor(root, ColorManager.secondaryThemeColor)

        val title = TextView(context)
        title.text = Localization.capitalizedSentence(R.string.rate_your_driver)
        title.setTextColor(ColorManager.textColor)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        root.addView(title)

        val ratingBar = RatingBar(context)
        ratingBar.numStars = 5
        // Whole stars only, so the doubled value sent below is an even number from 2 to 10.
        ratingBar.stepSize = 1f
        root.addView(ratingBar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        val send = TextView(context)
        send.text = Localization.capitalizeEachWord(R.string.confirm)
        send.gravity = Gravity.CENTER
        send.setPadding(pad, pad / 2, pad, pad / 2)
        ColorManager.setButtonColor(send, ColorManager.controlsColor)
        val skip = TextView(context)
        skip.text = Localization.capitalizeEachWord(R.string.skip)
        skip.gravity = Gravity.CENTER
        skip.setPadding(pad, pad / 2, pad, pad / 2)
        skip.setTextColor(ColorManager.labelsColor)
        val buttonParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        buttonParams.topMargin = pad / 2
        root.addView(send, buttonParams)
        root.addView(skip, buttonParams)

        setCancelable(false)
        send.setOnClickListener {
            // Zero stars is ignored rather than sent, so the user must pick at least one star or
            // skip.
            if (ratingBar.rating < 1) return@setOnClickListener
            // Disabled while the request runs, so repeated taps do not post the rating twice. It
            // is enabled again when the answer arrives, whatever that answer is.
            send.isEnabled = false
            val sq = ServerQuery(1)
            sq.setPath("booking/" + booking.Booking.id_booking + "/rating")
            // Stars are sent on the driver's 0-10 rating scale (the tracking card shows it halved).
            sq.setPostJson(JSONObject().put("rating", (ratingBar.rating * 2).toInt()))
            sq.start {
                send.isEnabled = true
                if (sq.errorString == SQError.NoErr) {
                    close()
                    callback.onComplete(true)
                } else GlobalNotifier.displayUserFailMessage(sq.errorString)
            }
        }
        // Skip sends nothing; the caller gets false and this dialog leaves the booking unrated.
        skip.setOnClickListener {
            close()
            callback.onComplete(false)
        }
        showAlertDialog(root)
    }
}
