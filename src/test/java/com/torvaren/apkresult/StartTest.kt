/*
 * Launches MainActivity against the stub server and checks what the home screen shows. The first
 * test checks three things: the launcher intent names MainActivity, the analytics manager exists
 * after start-up, and both lists fill with the server's data. The second uses native graphics and
 * waits until the first row's logo draws the server's colour. The helpers lay a list out at a
 * fixed size to read its texts, and paint a drawable into a small bitmap to sample its colour.
 */
package com.torvaren.apkresult

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.torvaren.apkresult.base.BaseApplication
import com.torvaren.apkresult.dashboard.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTestSupport() {

    @Test
    fun launcherShowsAppsAndCategoriesFromTheServer() {
        val app = ApplicationProvider.getApplicationContext<BaseApplication>()
        // Application start-up must have set the analytics manager before any activity opens.
        assertNotNull(BaseApplication.analyticManager)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)

        // Starts from a copy of the launch intent, as the launcher would.
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(launch)).setup().get()
        val apps = activity.binding.rv
        val categories = activity.binding.rvCategory
        waitUntil { (apps.adapter?.itemCount ?: 0) > 0 && (categories.adapter?.itemCount ?: 0) > 0 }

        assertEquals(4, categories.adapter!!.itemCount)
        assertTrue(texts(apps).contains("Quick Notes"))
        assertTrue(texts(categories).containsAll(listOf("Tools", "Games", "Social", "Education")))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun homeRowsShowTheLogoThatTheLogoSettingPointsAt() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val apps = activity.binding.rv
        waitUntil { (apps.adapter?.itemCount ?: 0) > 0 }
        texts(apps) // lays the rows out
        val logo = apps.getChildAt(0).findViewById<ImageView>(R.id.ivImage)
        waitUntil { colour(logo.drawable) == Color.parseColor("#F4B400") } // Quick Notes' logo on the stub server
    }

    /** The colour the drawable shows at its end state (the loaded image, past a cross-fade). */
    private fun colour(drawable: Drawable): Int {
        // The last layer of a TransitionDrawable is the loaded image; earlier layers hold what it
        // fades from.
        val shown = if (drawable is TransitionDrawable) drawable.getDrawable(drawable.numberOfLayers - 1) else drawable
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        // Bounds must be set before draw. An 8 by 8 area is enough for a one-colour logo.
        shown.setBounds(0, 0, 8, 8)
        shown.draw(Canvas(bitmap))
        // The centre pixel keeps away from edges, where scaling could blend colours.
        return bitmap.getPixel(4, 4)
    }

    private fun texts(list: RecyclerView): List<String> {
        // A zero measure spec is UNSPECIFIED. The fixed 1080 by 20000 layout is tall enough that
        // all rows get attached and counted by childCount.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).flatMap { i ->
            val out = ArrayList<String>()
            fun walk(v: android.view.View) {
                // Every TextView in a row is collected, empty ones included, so callers test with
                // contains rather than equality.
                if (v is TextView) out.add(v.text.toString())
                if (v is android.view.ViewGroup) for (c in 0 until v.childCount) walk(v.getChildAt(c))
            }
            walk(list.getChildAt(i))
            out
        }
    }
}
