/*
 * Shows modal message dialogs with an icon, an optional title and message, and one or two buttons.
 * The success, fail and info helpers pick an icon and color and delegate to the single-button
 * show. That show wraps an SQResult in a BoolCallback and passes a Done label and no decline
 * button to the full show. The full show builds the layout, opens a non-cancelable container and
 * reports which button was pressed.
 */
package driver.insoftdev.androidpassenger.userInterface.dialogs.simple

import android.view.View
import androidx.annotation.StringRes
import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleDialogContainer
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.databinding.SimpleSuccessDialogBinding
import driver.insoftdev.androidpassenger.interfaces.BoolCallback
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult

class SimpleInfoDialog : SimpleDialogContainer() {

    fun showSuccess(title: String?, message: String?, completion: SQResult?) =
            show(R.string.fa_check_circle, ColorManager.successColor, title, message, completion)

    fun showFail(title: String?, message: String?, completion: SQResult?) =
            show(R.string.fa_exclamation_circle_solid, ColorManager.failColor, title, message, completion)

    fun showInfo(title: String?, message: String?, completion: SQResult?) =
            show(R.string.fa_info_circle_solid, ColorManager.controlsColor, title, message, completion)

    /**
     * The adapter ignores the Boolean, so the SQResult completes when the only visible button,
     * Done, is pressed.
     */
    fun show(@StringRes icon: Int, color: Int, title: String?, message: String?, completion: SQResult?) =
        show(icon, color, title, message,
            Localization.capitalizedSentence(R.string.done), null, object : BoolCallback {
                override fun onComplete(tag: Boolean) {
                    completion?.onComplete()
                }
            })



    fun show(@StringRes icon: Int, color: Int, title: String?, message: String?, confirmTitle: String, declineTitle: String?, completion: BoolCallback?) {
        // Returns without building anything when this instance's alert is already set.
        if (alert != null)
            return

        val activity = AppSettings.getDefaultActivity()

        val binding = SimpleSuccessDialogBinding.inflate(activity!!.layoutInflater)

        ColorManager.setViewColor(binding.root, ColorManager.secondaryThemeColor)

        ColorManager.setButtonColor(binding.button1, color)

        binding.button2.setTextColor(ColorManager.labelsColor)
        // A null declineTitle hides the whole second button container, leaving a single confirm
        // button.
        if (declineTitle == null)
            binding.buttonContainer2.visibility = View.GONE
        else
            binding.button2.text = declineTitle

        binding.messageLabel.setTextColor(ColorManager.labelsColor)
        binding.titleLabel.setTextColor(color)

        // A null title or message removes that label from the layout instead of leaving an empty
        // line.
        if (title != null)
            binding.titleLabel.text = title
        else
            binding.titleLabel.visibility = View.GONE

        if (message != null)
            binding.messageLabel.text = message
        else
            binding.messageLabel.visibility = View.GONE

        binding.button1.text = confirmTitle

        binding.icon.setIcon(icon, 90, color, 2)

        // The alert is shown through a new container rather than this instance, and it cannot be
        // dismissed except through the buttons.
        val dialog = SimpleDialogContainer()
        dialog.setCancelable(false)
        dialog.showAlertDialog(binding.root)

        // Confirm reports true and decline reports false. The callback runs before the dialog
        // closes, and a null completion still closes it.
        binding.button1.setOnClickListener {
            completion?.onComplete(true)
            dialog.close()
        }

        binding.button2.setOnClickListener {
            completion?.onComplete(false)
            dialog.close()
        }
    }
}
