/*
 * Base for the app's simple dialogs: a subclass builds a view and passes it to showDialog, which
 * wraps it in an AppCompatDialog, or to showAlertDialog, which wraps it in a platform AlertDialog.
 * Both routes end in show, which records the dialog in alert, applies the stored cancelable flag
 * and cancel callback, and displays it with a 200 ms scale-and-fade animation. close runs the
 * reverse animation on the same alert and dismisses it when the animation ends.
 */
package driver.insoftdev.androiddriver.userInterface.dialogs.simple

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult

open class SimpleDialogContainer {

    /**
     * The last dialog passed to show; it is never reset here, so subclasses use it as a shown-once
     * guard.
     */
    protected var alert: Dialog? = null
    open var onCancelCallback: SQResult? = null
    /**
     * Kept so that a flag set before any dialog exists still reaches the next dialog in show.
     */
    private var cancelable = true
    var context: Context = AppSettings.getDefaultContext()

    open fun showDialog(view: View) {
        showDialog(view, false)
    }

    open fun showDialog(view: View, fullScreen: Boolean) {

        alert = if (fullScreen)
            AppCompatDialog(
                    context,
                    android.R.style.Theme_Black_NoTitleBar_Fullscreen
            )
        else
            AppCompatDialog(context)

        alert?.setContentView(view)
        show(alert!!)


    }

    open fun showAlertDialog(view: View) {
        val builder = AlertDialog.Builder(context)

        builder.setView(view)

        val dialog = builder.create()

        show(dialog)
    }

    open fun show(dialog: Dialog) {

        alert = dialog

        alert!!.setCancelable(cancelable)

        // Fires only on a cancel (back key or outside touch while cancelable), not on the dismiss
        // that close performs.
        alert?.setOnCancelListener {
            onCancelCallback?.onComplete()
        }

        alert!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The dialog is configured either way, but it is only displayed when a default activity
        // exists and is not finishing; otherwise it stays hidden, though alert still refers to it.
        val activityNotFinished = AppSettings.getDefaultActivity() != null && !AppSettings.getDefaultActivity().isFinishing

        if (activityNotFinished) {
            try {
                alert!!.show()
                val root = alert!!.window?.decorView

                // Scale and fade the dialog in
                val animation = ObjectAnimator.ofPropertyValuesHolder(
                        root,
                        PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f),
                        PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f),
                        PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f)
                )

                animation.duration = 200
                animation.start()
            } catch (ignored: Exception) {
            }

        }
    }

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
        alert?.setCancelable(cancelable)
    }

    fun close() {

        val root = alert?.window?.decorView

        // Scale and fade the dialog out, then dismiss it
        val animation = ObjectAnimator.ofPropertyValuesHolder(
                root,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f),
                PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f)
        )

        animation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                alert?.dismiss()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })

        animation.duration = 200
        animation.start()
    }
}
