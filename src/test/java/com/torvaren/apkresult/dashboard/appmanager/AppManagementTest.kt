/*
 * Robolectric tests cover AppListActivity's two tabs. One lists APK and XAPK files from the app's
 * download folder, using database details where they match. The other lists installed user apps
 * with a banner row. Each test first prepares files on disk, database rows or packages in the
 * shadow package manager, then builds the activity, lays the list out by hand, clicks rows and
 * reads the intents from the shadow activity. The last tests check that a banner with no ad
 * removes its own row after rows above it go, and that the manage tab lists its apps once after
 * its fragment is detached and attached again.
 */
package com.torvaren.apkresult.dashboard.appmanager

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import com.telrolix.android.database.AnalyticsDatabase
import com.telrolix.android.database.DownloadedFileData
import com.torvaren.apkresult.AppTestSupport
import com.torvaren.apkresult.R
import com.torvaren.apkresult.dashboard.adapter.DownloadedApkAdapter
import com.torvaren.apkresult.dashboard.adapter.InstalledAppAdapter
import com.torvaren.apkresult.model.DownloadedFile
import com.torvaren.apkresult.dashboard.downloader.AppListActivity
import com.torvaren.apkresult.utils.Constants
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppManagementTest : AppTestSupport() {
    /**
     * A getter, so the application is looked up on each use.
     */
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * RecyclerView creates views only for the visible area; a fixed 1080×20000 layout is tall
     * enough for every row here to become a child.
     */
    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 20000)
        return (0 until rv.childCount).map(rv::getChildAt)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun downloadTabListsFilesInstallsThemAndDeletes() {
        val dir = File(Environment.getExternalStorageDirectory(), "Download/ResultApk").apply { mkdirs() }
        // Robolectric gives each test its own storage folder; the app's folder and FileProvider's roots are kept in statics.
        Constants.DIR_PATH = dir.path
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // The last-modified times 2000 and 1000 put the APK first, as the destructuring below
        // expects.
        val apk = File(dir, "notes-1.2.apk").apply { writeText("apk"); setLastModified(2000) }
        // The XAPK is a zip holding an inner APK and an OBB of one byte each.
        ZipOutputStream(File(dir, "game.xapk").outputStream()).use { zip ->
            for (name in listOf("com.game.apk", "main.1.com.game.obb")) {
                zip.putNextEntry(ZipEntry(name)); zip.write(1); zip.closeEntry()
            }
        }
        File(dir, "game.xapk").setLastModified(1000)
        runBlocking {
            // The code, size and version in this row appear in the notes-1.2.apk row checked
            // below.
            AnalyticsDatabase.getInstance(app).analyticsDao.insertDownloadedFileData(DownloadedFileData(id = 101, categoryId = 1,
                categoryName = "Tools", code = "quick-notes", name = "Quick Notes", title = "notes.apk",
                status = "Completed", imgSrc = "", whatsNew = "http://x/notes.apk", apkSize = "3 B", version = "1.2"))
        }
        val activity = Robolectric.buildActivity(AppListActivity::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rvAppList)
        // Only the two files on disk become rows.
        waitUntil { (rv.adapter?.itemCount ?: 0) == 2 }
        val (apkRow, xapkRow) = rows(rv)
        assertEquals(listOf("notes-1.2.apk", "quick-notes", "3 B", "1.2 for Android"),
            listOf(R.id.tvTitle, R.id.tvStatus, R.id.tvSize, R.id.tvVersion).map { apkRow.text(it) })
        assertEquals("game.xapk", xapkRow.text(R.id.tvTitle))

        // Every intent's data must start with the FileProvider authority and its downloads root.
        val provider = "content://com.torvaren.apkresultcom.provider/downloads/"
        apkRow.findViewById<View>(R.id.cardView).performClick()
        shadowOf(activity).nextStartedActivity.run {
            assertEquals(Intent.ACTION_VIEW, action)
            assertEquals(provider + "notes-1.2.apk", dataString)
        }
        // Installing the XAPK first extracts it into xapk_extract, then opens the inner APK.
        xapkRow.findViewById<View>(R.id.installApk).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null } // extracted off the main thread
        assertEquals(provider + "xapk_extract/com.game.apk", shadowOf(activity).nextStartedActivity.dataString)

        // Delete opens a popup whose list is either the content view or its first child; item 0
        // deletes the file and its row, leaving 1.
        apkRow.findViewById<View>(R.id.ivDelete).performClick()
        val menu = shadowOf(app).latestPopupWindow.contentView
        val list = if (menu is ListView) menu else (menu as ViewGroup).getChildAt(0) as ListView
        list.performItemClick(null, 0, 0)
        assertFalse(apk.exists())
        assertEquals(1, rv.adapter!!.itemCount)
    }

    @Test
    fun manageTabListsUserAppsWithAdsAndSendsTheirIntents() {
        val pm = shadowOf(app.packageManager)
        // Three user apps and one with FLAG_SYSTEM, which must not be listed.
        for ((name, flags) in listOf("com.a.one" to 0, "com.a.two" to 0, "com.a.three" to 0, "com.a.sys" to ApplicationInfo.FLAG_SYSTEM)) {
            pm.installPackage(PackageInfo().apply {
                packageName = name
                applicationInfo = ApplicationInfo().apply { packageName = name; this.flags = flags; nonLocalizedLabel = name }
            })
        }
        // Only com.a.two gets a launcher activity, so Open can resolve a component for it.
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.a.two"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.a.two"; name = "com.a.two.Main" } })
        val activity = Robolectric.buildActivity(AppListActivity::class.java).setup().get()
        // Tab 1 is the manage tab; running the pending transactions creates its fragment's views.
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        activity.supportFragmentManager.executePendingTransactions()
        val rv = activity.findViewById<RecyclerView>(R.id.rvAppList)
        val adapter = rv.adapter!!
        // Four app rows with a banner, view type 2, at position 3.
        assertEquals(listOf(0, 0, 0, 2, 0), (0 until adapter.itemCount).map(adapter::getItemViewType))
        // The stand-in banner fills no ad, so the ad row removes itself once shown.
        rows(rv)
        waitUntil { adapter.itemCount == 4 }
        fun row(pkg: String) = rows(rv).first { it.text(R.id.tvPackage) == pkg }
        assertFalse(rows(rv).any { it.text(R.id.tvPackage) == "com.a.sys" })

        row("com.a.two").findViewById<View>(R.id.appInfo).performClick()
        shadowOf(activity).nextStartedActivity.run {
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, action)
            assertEquals("package:com.a.two", dataString)
        }
        row("com.a.two").findViewById<View>(R.id.openApk).performClick()
        assertEquals("com.a.two.Main", shadowOf(activity).nextStartedActivity.component!!.className)

        // The click sends ACTION_UNINSTALL_PACKAGE for a result; receiveResult delivers the chosen
        // result, and idling runs the adapter update it posts.
        fun uninstall(result: Int) {
            row("com.a.two").findViewById<View>(R.id.uninstallApk).performClick()
            val request = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, request.action)
            assertEquals("package:com.a.two", request.dataString)
            shadowOf(activity).receiveResult(request, result, null)
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        // A cancelled uninstall keeps the row, while RESULT_OK removes it and the count drops from
        // 4 to 3.
        uninstall(Activity.RESULT_CANCELED)
        assertEquals(4, adapter.itemCount)
        uninstall(Activity.RESULT_OK)
        assertEquals(3, adapter.itemCount)
    }

    /** A banner that fills no ad removes its own row, even when a row above it went before it reported. */
    @Test
    fun bannerWithoutAdRemovesItsOwnRowAfterRowsAboveItWent() {
        for (name in listOf("com.a.one", "com.a.two", "com.a.three")) {
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = name
                applicationInfo = ApplicationInfo().apply { packageName = name; nonLocalizedLabel = name }
            })
        }
        val activity = Robolectric.buildActivity(AppListActivity::class.java).setup().get()
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        activity.supportFragmentManager.executePendingTransactions()
        val rv = activity.findViewById<RecyclerView>(R.id.rvAppList)
        val installed = rv.adapter as InstalledAppAdapter
        rows(rv) // the banner is shown and its "no ad" is on its way
        installed.removeAt(0) // as a successful uninstall of the first app does
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // All three rows left are apps, so the banner found and removed its own row although the
        // removal above had moved it.
        assertEquals(listOf(0, 0, 0), (0 until installed.itemCount).map(installed::getItemViewType))

        // Here the ad sits between two files; after the first file is removed, the ad must still
        // remove itself, leaving one file row.
        val files = DownloadedApkAdapter(object : DownloadedApkAdapter.DownloadedAPKClickListener {
            override fun onClickDownloadedFile(action: DownloadedFile, title: String) {}
            override fun onClickDeleteFile(action: DownloadedFile, title: String, position: Int) {}
        }, arrayListOf(DownloadedFile("a.apk", downloadedFileName = "a.apk"), DownloadedFile(isAd = true), DownloadedFile("b.apk", downloadedFileName = "b.apk")))
        rv.adapter = files
        rows(rv)
        files.removeAt(0) // as deleting the first file does
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf(0), (0 until files.itemCount).map(files::getItemViewType))
    }

    @Test
    fun manageTabListsAppsOnceWhenItsViewIsRebuiltAndBackLeaves() {
        val activity = Robolectric.buildActivity(AppListActivity::class.java).setup().get()
        val fm = activity.supportFragmentManager
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        fm.executePendingTransactions()
        val listed = activity.findViewById<RecyclerView>(R.id.rvAppList).adapter!!.itemCount
        val manager = fm.findFragmentById(R.id.container)!!
        // Detaching and attaching again rebuilds the fragment's view, and the list must keep the
        // same count rather than adding the apps a second time.
        fm.beginTransaction().detach(manager).commitNow()
        fm.beginTransaction().attach(manager).commitNow()
        assertEquals(listed, activity.findViewById<RecyclerView>(R.id.rvAppList).adapter!!.itemCount)
        // Back from the manage tab must finish the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
