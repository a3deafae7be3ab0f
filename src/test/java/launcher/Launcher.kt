package launcher

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import com.brilelin.vpnz.R
import com.brilelin.vpnz.activities.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testing.layOut
import testing.useApi
import java.io.File

/**
 * The start command's app side: opens the launcher activity as Android would, walks the drawer's
 * screens and writes what each shows under target/screens (a text dump and a PNG). Run it with
 * -Dtest=Launcher; it is not part of the default test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {
    private val out = File("target/screens").apply { mkdirs() }

    @Test
    fun walk() {
        System.getProperty("api.url")?.let(::useApi)
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        settle()
        write(activity, "home")
        val menu = activity.binding.navView.menu
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            if (!item.isVisible) continue
            activity.binding.navView.menu.performIdentifierAction(item.itemId, 0)
            settle()
            write(activity, activity.resources.getResourceEntryName(item.itemId))
            activity.findViewById<View>(R.id.statusBtn)!!.performClick()
            settle()
        }
    }

    /** Lets background loads finish and their results reach the main thread. */
    private fun settle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
    }

    private fun write(activity: MainActivity, name: String) {
        val root = activity.window.decorView
        val texts = StringBuilder()
        collect(root, texts)
        File(out, "$name.txt").writeText(texts.toString())
        root.layOut()
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen $name:\n$texts")
    }

    private fun collect(view: View, texts: StringBuilder) {
        if (!view.isVisible) return
        if (view is TextView && view.text.isNotBlank()) texts.append(view.text).append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }
}
