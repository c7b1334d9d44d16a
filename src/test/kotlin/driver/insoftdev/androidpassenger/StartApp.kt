/*
 * Opens the activity named by the launcher intent under Robolectric, on a fixed screen size and
 * with native graphics so that drawing produces real pixels. It then draws the window's decor view
 * into a bitmap and writes it out as a PNG.
 */
package driver.insoftdev.androidpassenger

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream

/**
 * The app's start under Robolectric (run by bin/start, not part of `mvn test`): does the host's part, opening the
 * launcher intent's activity, then saves a picture of its screen to target/screen-login.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() runs the lifecycle up to resume, and visible() attaches the window so the decor
        // view is laid out with a nonzero size for the bitmap.
        val activity = Robolectric.buildActivity(activityClass, intent).setup().visible().get()
        // Runs posted work, such as the first layout passes, before the screen is drawn.
        ShadowLooper.idleMainLooper()
        val root: View = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen-login.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Opened " + activityClass.simpleName + "; screen saved to " + file.absolutePath)
    }
}
