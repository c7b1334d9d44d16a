/*
 * Base for full-screen dialog pages. show attaches the fragment to the default activity's fragment
 * manager, tagged with the concrete class's simple name, and onStart stretches its window to fill
 * the screen. Subclasses build their content under pageRoot and reuse the default activity's
 * loading animation.
 */
package driver.insoftdev.androidpassenger.userInterface.base

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar

/**
 * Full-screen page shown over the default activity.
 */
open class BaseDialogFragment : DialogFragment() {

    fun show() {
        // The style is set before showing, because DialogFragment reads it when the dialog is
        // created.
        setStyle(STYLE_NO_TITLE, R.style.Theme_AppCompat_Light_NoActionBar)
        show(AppSettings.getDefaultActivity().supportFragmentManager, javaClass.simpleName)
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog has been created, so it is sized here rather than
        // in show.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /** The page's vertical root in the secondary theme colour, topped by a bar whose back chevron closes the page. */
    protected fun pageRoot(title: Int): LinearLayout {
        val root = LinearLayout(requireContext())
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(ColorManager.secondaryThemeColor)
        val topBar = SimpleTopBar(requireContext())
        topBar.setTitle(Localization.capitalizeEachWord(title))
        topBar.setLeftIcon(R.string.fa_chevron_left_solid, SQResult { dismiss() })
        root.addView(topBar)
        return root
    }

    fun showLoadingAnimation() {
        // Does nothing when there is no default activity.
        AppSettings.getDefaultActivity()?.showLoadingAnimation()
    }

    fun stopLoadingAnimation() {
        AppSettings.getDefaultActivity()?.stopLoadingAnimation()
    }
}
