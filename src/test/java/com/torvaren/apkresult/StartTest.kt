package com.torvaren.apkresult

import android.content.Intent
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

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTestSupport() {

    @Test
    fun launcherShowsAppsAndCategoriesFromTheServer() {
        val app = ApplicationProvider.getApplicationContext<BaseApplication>()
        assertNotNull(BaseApplication.analyticManager)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)

        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(launch)).setup().get()
        val apps = activity.binding.rv
        val categories = activity.binding.rvCategory
        waitUntil { (apps.adapter?.itemCount ?: 0) > 0 && (categories.adapter?.itemCount ?: 0) > 0 }

        assertEquals(4, categories.adapter!!.itemCount)
        assertTrue(texts(apps).contains("Quick Notes"))
        assertTrue(texts(categories).containsAll(listOf("Tools", "Games", "Social", "Education")))
    }

    private fun texts(list: RecyclerView): List<String> {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).flatMap { i ->
            val out = ArrayList<String>()
            fun walk(v: android.view.View) {
                if (v is TextView) out.add(v.text.toString())
                if (v is android.view.ViewGroup) for (c in 0 until v.childCount) walk(v.getChildAt(c))
            }
            walk(list.getChildAt(i))
            out
        }
    }
}
