package driver.insoftdev.androidpassenger.testing

import android.view.View
import android.view.ViewGroup

/** The views of type [cls] in the tree under [root], root first. */
fun <T : View> views(root: View, cls: Class<T>): List<T> =
    (if (cls.isInstance(root)) listOf(cls.cast(root)!!) else listOf()) +
        (if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it), cls) } else listOf())
