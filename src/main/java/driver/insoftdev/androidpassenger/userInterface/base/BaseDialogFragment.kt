package driver.insoftdev.androidpassenger.userInterface.base

import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings

/**
 * Full-screen page shown over the default activity.
 */
open class BaseDialogFragment : DialogFragment() {

    fun show() {
        setStyle(STYLE_NO_TITLE, R.style.Theme_AppCompat_Light_NoActionBar)
        show(AppSettings.getDefaultActivity().supportFragmentManager, javaClass.simpleName)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun showLoadingAnimation() {
        AppSettings.getDefaultActivity()?.showLoadingAnimation()
    }

    fun stopLoadingAnimation() {
        AppSettings.getDefaultActivity()?.stopLoadingAnimation()
    }
}
