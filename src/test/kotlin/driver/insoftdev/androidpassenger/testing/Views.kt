package driver.insoftdev.androidpassenger.testing

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The views of type [cls] in the tree under [root], root first. */
fun <T : View> views(root: View, cls: Class<T>): List<T> =
    (if (cls.isInstance(root)) listOf(cls.cast(root)!!) else listOf()) +
        (if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it), cls) } else listOf())

/** Runs the main looper over 300 ms of its clock, so short animations and delays end. */
fun idle() = ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)

/** The shown windows, top-most first: the open dialogs, then [activity]'s own. */
fun windows(activity: Activity): List<View> =
    ShadowDialog.getShownDialogs().filter { it.isShowing }.reversed().map { it.window!!.decorView } + activity.window.decorView

/** The shown text view reading [text] (in any case) in the top-most window that has one. */
fun find(activity: Activity, text: String): TextView? =
    windows(activity).firstNotNullOfOrNull { w -> views(w, TextView::class.java).firstOrNull { it.isShown && it.text.toString().equals(text, true) } }

/** Waits for [text], then taps it as a person would: its clickable ancestor, or its list row. */
fun tap(activity: Activity, text: String) {
    var found: TextView? = null
    waitUntil { idle(); found = find(activity, text); found != null }
    var v: View = found!!
    while (true) {
        val p = v.parent
        if (p is AdapterView<*>) { p.performItemClick(v, p.getPositionForView(v), 0); break }
        if (v.hasOnClickListeners()) { v.performClick(); break }
        v = p as? View ?: error("nothing to tap at '$text'")
    }
    idle()
}
