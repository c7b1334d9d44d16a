package driver.insoftdev.androidpassenger.userInterface.dialogs.simple

import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleDialogContainer
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.interfaces.BoolCallback
import driver.insoftdev.androidpassenger.managers.ColorManager

/**
 * Message with a confirm button (reports true) and an optional cancel button (reports false).
 */
class SimpleMessageDialog : SimpleDialogContainer() {

    fun show(title: String?, message: String?, confirmTitle: String, cancelTitle: String?, callback: BoolCallback?) {
        SimpleInfoDialog().show(R.string.fa_info_circle_solid, ColorManager.controlsColor, title, message,
            confirmTitle, cancelTitle, callback)
    }
}
