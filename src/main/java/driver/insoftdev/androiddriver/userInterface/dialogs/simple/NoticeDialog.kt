/*
 * Shows a single Notice as a non-cancelable alert dialog, styled with ColorManager theme colors,
 * through the inherited SimpleDialogContainer machinery. show builds the layout from the default
 * activity and hides the title, message or action button when the Notice leaves them null. It then
 * hands the root view to showAlertDialog. The close icon and the action button both end in close,
 * which animates the dialog out before dismissing it; if action_url is set, the button first tries
 * to open that URL.
 */
package driver.insoftdev.androiddriver.userInterface.dialogs.simple

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.databinding.NoticeDialogBinding
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.model.Notice
import java.util.Locale

class NoticeDialog : SimpleDialogContainer() {
    private var view: View? = null

    fun show(notice: Notice) {

        // Returns at once if this instance has already shown a dialog; close does not clear alert,
        // so one instance shows at most one notice.
        if (alert != null) {
            return
        }

        val activity = AppSettings.getDefaultActivity()
        val binding = NoticeDialogBinding.inflate(activity.layoutInflater)
        binding.root.setBackgroundColor(Color.TRANSPARENT)

        ColorManager.setViewColor(
            binding.contentView,
            ColorManager.secondaryThemeColor
        )
        binding.titleLabel.setTextColor(ColorManager.textColor)
        binding.messageLabel.setTextColor(ColorManager.labelsColor)

        if (notice.title == null)
            binding.titleLabel.visibility = View.GONE
        else
            binding.titleLabel.text = notice.title

        if (notice.message == null) {
            binding.messageLabel.visibility = View.GONE
        } else {
            binding.messageLabel.text = notice.message
        }

        ColorManager.setButtonColor(binding.button, ColorManager.controlsColor)


        ColorManager.setTintedImage(
            binding.closeIcon,
            R.drawable.small_x_icon,
            ColorManager.secondaryThemeColor
        )
        ColorManager.setSimpleViewColor(
            binding.closeIconContainer,
            ColorManager.controlsColor,
            ColorManager.secondaryThemeColor,
            0,
            20
        )

        // Must come before showAlertDialog, because show applies the stored flag to the new
        // dialog, so the back key and outside touches cannot dismiss the notice.
        setCancelable(false)

        // Shown through this instance, so alert is set and a second show is ignored.
        showAlertDialog(binding.root)

        binding.closeIconContainer.setOnClickListener { close() }

        if (notice.action_title == null) {
            binding.button.visibility = View.GONE
        } else {
            binding.button.text = notice.action_title!!.uppercase(Locale.getDefault())
            if (notice.action_url != null) {
                binding.button.setOnClickListener {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(notice.action_url))
                        // The default context need not be an activity, so the view intent is
                        // started in a new task. Any failure to start it, such as no app handling
                        // the URL, is ignored and the dialog still closes.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        AppSettings.getDefaultContext().startActivity(intent)
                    } catch (ignored: Exception) {
                    }

                    close()
                }
            } else {
                binding.button.setOnClickListener { close() }
            }
        }

    }
}
