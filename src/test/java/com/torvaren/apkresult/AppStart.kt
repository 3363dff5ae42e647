/*
 * Starts MainActivity under Robolectric against the stub server and waits until its app and
 * category lists and their logos have loaded. The device is fixed at 411 by 891 dp, xxhdpi, with
 * native drawing, so the screenshot has fixed dimensions. The first draw starts the logo
 * cross-fades, and a second of looper time lets them finish. The screen is then laid out again,
 * walked for visible texts and drawn into a bitmap. The PNG goes to the apkresult.screenshot
 * property, or target/app-start.png.
 */
package com.torvaren.apkresult

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.TransitionDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvaren.apkresult.dashboard.MainActivity
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (not part of the test run): starts the stub server, then
 * BaseApplication and MainActivity under Robolectric; prints the screen's visible texts and
 * writes a PNG screenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppStart : AppTestSupport() {

    @Test
    fun start() {
        println("Stub server: ${server.baseUrl()}")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // waitUntil idles the main looper between checks, so the stub server's responses reach
        // both adapters.
        waitUntil { (activity.binding.rv.adapter?.itemCount ?: 0) > 0 && (activity.binding.rvCategory.adapter?.itemCount ?: 0) > 0 }
        val root = activity.window.decorView
        // The logos load from the stub server; their cross-fade starts at the first draw and runs on the looper's clock.
        waitUntil { logosLoaded(activity.binding.rv) }
        root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
        // Advances the paused looper's clock by one second so the cross-fade started by the draw
        // above runs to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Exact specs at the window's current size lay views out again after the loaded data
        // changed them, before texts are read and the final draw.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, root.width, root.height)
        println("Visible texts:")
        printTexts(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // absoluteFile makes the printed path usable whatever the working directory.
        val png = File(System.getProperty("apkresult.screenshot", "target/app-start.png")).absoluteFile
        // Creates the default target directory when it is missing; a path with no parent skips
        // this.
        png.parentFile?.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $png")
    }

    private fun logosLoaded(list: RecyclerView): Boolean {
        val logos = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<ImageView>(R.id.ivImage) }
        // An empty list counts as not loaded. Every logo must already hold a TransitionDrawable,
        // the cross-fade a finished load leaves behind.
        return logos.isNotEmpty() && logos.all { it.drawable is TransitionDrawable }
    }

    private fun printTexts(view: View) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees print
        // nothing.
        if (!view.isShown) return
        // Blank texts are skipped; each text is indented by two spaces.
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
