/*
 * Shows a non-cancelable loading dialog with a themed title, an optional message and a colored
 * loading indicator, built on SimpleDialogContainer.showDialog. Once the dialog is shown, callers
 * can change its text through the public titleLabel and messageLabel.
 */
package driver.insoftdev.androiddriver.userInterface.dialogs.simple

import android.view.View
import android.widget.TextView
import com.wang.avi.AVLoadingIndicatorView
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings

class SimpleProgressDialog : SimpleDialogContainer() {



    private lateinit var dialogView: View
    var titleLabel: TextView? = null
    var messageLabel: TextView? = null

     /**
      * JvmOverloads gives Java callers show(), show(title) and show(title, message). The title
      * defaults to the localized, capitalized loading string, while an explicit null title hides
      * the label.
      */
     @JvmOverloads
     fun show(
         title: String? = Localization.capitalizeEachWord(R.string.loading),
         message: String? = null
     ) {

        // A second call on the same instance does nothing, even after close, because alert stays
        // set.
        if (alert != null) {
            return
        }
        val activity = AppSettings.getDefaultActivity()
        val layoutInflater = activity.layoutInflater

        dialogView = layoutInflater.inflate(R.layout.simple_progress_dialog, null)
        ColorManager.setViewColor(
            dialogView,
            ColorManager.secondaryThemeColor
        )
        titleLabel = dialogView.findViewById<TextView>(R.id.titleLabel)
        messageLabel = dialogView.findViewById<TextView>(R.id.messageLabel)
        val loadingIndicator = dialogView.findViewById<AVLoadingIndicatorView>(R.id.loadingIndicator)
        titleLabel?.setTextColor(ColorManager.textColor)
        messageLabel?.setTextColor(ColorManager.textColor)
        loadingIndicator.setIndicatorColor(ColorManager.controlsColor)
        if ( title== null) {
            titleLabel?.visibility = View.GONE
        } else {
            titleLabel?.text = title
        }
        if (message == null) {
            messageLabel?.visibility = View.GONE
        } else {
            messageLabel?.text = message
        }


        // Set before showDialog so that the new dialog is created non-cancelable.
        setCancelable(false)
        showDialog(dialogView)
    }


}
