package app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.tools.free.fast.vpn.base.App
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowVpnService

/**
 * Drives the app as a user does: lets time pass, follows the screens it opens in the order Android
 * runs their lifecycles, goes back, and saves what the screens show.
 */
object Tour {
    val app: App get() = ApplicationProvider.getApplicationContext()
    private val stack = ArrayList<Pair<Intent, ActivityController<out Activity>>>()

    val top: Activity get() = stack.last().second.get()

    /** Main-looper time and real time pass together, so background work keeps pace with timeouts. */
    fun pass(millis: Long, step: Long = 50) {
        var t = 0L
        while (t < millis) {
            Thread.sleep(step)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            t += step
        }
        // Screens that finished themselves leave the stack as Android's back stack would drop them.
        while (stack.size > 1 && top.isFinishing) pop()
    }

    /** Opens the launcher screen as a user does from the home screen. */
    fun launch(): Activity = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /** Lets time pass until done() holds, for at most limit milliseconds. */
    fun until(limit: Long = 15000, done: () -> Boolean) {
        var t = 0L
        while (!done() && t < limit) {
            pass(50)
            t += 50
        }
    }

    /** From the launcher to the main screen: the splash runs, its start ad is shown and closed. */
    fun toMain(): Activity {
        launch()
        pass(4000)
        follow()
        back()
        return follow()!!.also { pass(500) }
    }

    /** The user leaves the app (home button) and later comes back to the same screen. */
    fun leaveApp() = stack.last().second.pause().stop()

    fun returnToApp() = stack.last().second.restart().resume()

    /** Waits until the app asks for a screen. */
    fun untilScreen() = until { shadowOf(app).peekNextStartedActivity() != null }

    /** Opens the screen the app last asked for, or returns null when it asked for none. */
    fun follow(): Activity? = shadowOf(app).nextStartedActivity?.let { open(it) }

    fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val below = stack.lastOrNull()?.second
        below?.pause()
        val controller = Robolectric.buildActivity(type, intent).setup()
        stack += intent to controller
        below?.stop()
        return controller.get()
    }

    /** Presses back on the top screen; when it finishes, the screen below comes back with its result. */
    fun back() {
        top.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        if (top.isFinishing) pop()
    }

    /** Answers the system's VPN consent screen, which the app asked for, with the user's yes. */
    fun grantVpn() {
        val consent = shadowOf(app).nextStartedActivity
        ShadowVpnService.setPrepareResult(null)
        shadowOf(top).receiveResult(consent, Activity.RESULT_OK, null)
    }

    fun tap(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun pop() {
        val (intent, controller) = stack.removeAt(stack.size - 1)
        val finished = shadowOf(controller.get())
        controller.pause()
        stack.lastOrNull()?.second?.let { below ->
            if (finished.resultCode == Activity.RESULT_OK) {
                shadowOf(below.get()).receiveResult(intent, finished.resultCode, finished.resultIntent)
            }
            below.restart().resume()
        }
        controller.stop().destroy()
    }

    /** Saves the screen as target/screens/<name>.png. */
    fun shot(name: String, activity: Activity = top) {
        val decor = activity.window.decorView
        val bmp = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bmp))
        val dir = File("target/screens").apply { mkdirs() }
        FileOutputStream(File(dir, "$name.png")).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
