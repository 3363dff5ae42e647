/*
 * Exercises DownloadActivity and its ApkDownloadListAdapter rows against the server from
 * AppTestSupport. It covers the storage-access request, the version list and links, APK and XAPK
 * downloads with pause, resume and cancel, XAPK extraction into an install intent and an OBB
 * folder, and the update dialog with its two-hour limit. It also covers 404 handling, row
 * recycling and back after ads. Each test opens the activity through open, which grants storage
 * access unless told not to, then polls with waitUntil for results: file bytes, toasts, started
 * intents and analytics rows. keepExternalStorage pins the storage root before each test. cleanUp
 * releases held files and deletes both DIR_PATH and the obb folder afterwards.
 */
package com.torvaren.apkresult.dashboard.downloader

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.telrolix.android.database.AnalyticsDatabase
import com.torvaren.apkresult.AegisViewModel
import com.torvaren.apkresult.AppTestSupport
import com.torvaren.apkresult.base.BaseApplication
import com.torvaren.apkresult.dashboard.adapter.ApkDownloadListAdapter
import com.torvaren.apkresult.databinding.ItemApkDownloadBinding
import com.torvaren.apkresult.dialog.UpdateAppDialog
import com.torvaren.apkresult.model.APKListData
import com.torvaren.apkresult.model.AppVersionData
import com.torvaren.apkresult.utils.Constants
import java.io.File
import java.net.URL
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import androidx.lifecycle.ViewModelProvider
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DownloadActivityTest : AppTestSupport() {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    /**
     * A getter, so each use builds a fresh File over Constants.DIR_PATH; both the files the tests
     * seed and the files downloads write live there.
     */
    private val dir get() = File(Constants.DIR_PATH)

    /**
     * DIR_PATH and the FileProvider's roots are fixed once per process, but Robolectric gives each
     * test new external storage: keep it where the process first saw it.
     */
    @Before
    fun keepExternalStorage() {
        // Two parentFile steps climb from DIR_PATH to the storage root it sits under; the !! calls
        // assume the path is at least that deep.
        ShadowEnvironment.setExternalStorageDirectory(dir.parentFile!!.parentFile!!.toPath())
        ShadowEnvironment.addExternalDir("storage") // the volume Environment.isExternalStorageManager() checks
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_DEFAULT
        ) // so that the MANAGE_EXTERNAL_STORAGE permission decides
    }

    @After
    fun cleanUp() {
        // Releases files a test held back with holdFiles, so the next test starts with the server
        // serving normally.
        server.releaseFiles()
        dir.deleteRecursively()
        // OBB files from XAPK installs go beside the app's external files directory, outside
        // DIR_PATH, so they are deleted separately.
        File(app.getExternalFilesDir(null)!!.parentFile, "obb").deleteRecursively()
    }

    /** Opens DownloadActivity as AppDetailsActivity does, storage access granted unless [granted] is false. */
    private fun open(appId: Int, granted: Boolean = true): DownloadActivity {
        // Granting happens before the activity is built, so the permission check on creation
        // already passes.
        if (granted) grant()
        // The cast to Serializable selects the Serializable overload of putExtra, so the id is
        // stored as a serializable extra and not as an int extra.
        val intent = Intent(app, DownloadActivity::class.java).putExtra("title", "T")
            .putExtra("category", "Games").putExtra("app_id", appId as java.io.Serializable)
        return Robolectric.buildActivity(DownloadActivity::class.java, intent).setup().get()
    }

    private fun grant() = shadowOf(app as Application).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)

    /**
     * Returns the bindings of the rows laid out at the moment of the call; rows outside the layout
     * are not included.
     */
    private fun rows(a: DownloadActivity): List<ItemApkDownloadBinding> {
        val rv = a.binding.rvApkList
        // Rows appear only after the list loads in the background, so the adapter is polled until
        // it has items.
        waitUntil { (rv.adapter?.itemCount ?: 0) > 0 }
        // measure(0, 0) passes UNSPECIFIED specs; the 1080×5000 layout that follows gives room for
        // several rows to be bound as child views.
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 5000)
        return (0 until rv.childCount).map {
            (rv.getChildViewHolder(rv.getChildAt(it)) as ApkDownloadListAdapter.APKListViewHolder).binding
        }
    }

    /**
     * The server's base URL ends in home/; stripping it gives the root, so a file is fetched
     * directly and its bytes can be compared with what the app wrote.
     */
    private fun served(path: String) = URL(server.baseUrl().removeSuffix("home/") + path).readBytes()

    @Test
    fun asksStorageAccessThenShowsAppVersionsAndLinks() {
        dir.mkdirs()
        // A one-byte file named like the 1.7.2 APK makes that row offer Install instead of
        // Download.
        File(dir, "sky-runner-v1.7.2.apk").writeBytes(byteArrayOf(1))
        val a = open(102, granted = false)
        // Without the permission, the activity asks for all-files access for its own package
        // through startActivityForResult; the test grants it and replays RESULT_OK, after which
        // the list loads.
        val ask = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, ask.action)
        assertEquals("package:" + app.packageName, ask.dataString)
        grant()
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, null)

        val texts = rows(a).map { it.apkName.text.toString() }
        assertEquals(View.VISIBLE, a.binding.playStoreLayout.visibility)
        assertEquals("Get it on play.google.com", a.binding.playStoreLinkTitle.text.toString())
        assertEquals(2, texts.size)
        // The 1.8.0 XAPK is not on disk, so its row says Download, while the seeded 1.7.2 APK says
        // Install.
        assertTrue(texts[0], texts[0].startsWith("Download XAPK 1.8.0 ("))
        assertTrue(texts[1], texts[1].startsWith("Install APK 1.7.2 ("))
        assertEquals("Sky Runner for Android Free Download", a.binding.tvTitle.text.toString())
        assertEquals("Games", a.binding.appCat.text.toString())

        a.binding.joinTelegram.performClick()
        assertEquals("http://www.telegram.me/examplechannel", shadowOf(a).nextStartedActivity.dataString)
        a.binding.shareMe.performClick()
        // The share button starts a chooser; the ACTION_SEND it wraps is read from EXTRA_INTENT.
        val share = shadowOf(a).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("https://downloads.example/app.apk", share.getStringExtra(Intent.EXTRA_TEXT))
        a.binding.getItOnBtn.performClick()
        val store = shadowOf(a).nextStartedActivity
        // The store button targets the Play Store package directly, with the app's details page as
        // its data.
        assertEquals("com.android.vending", store.`package`)
        assertEquals("https://play.google.com/store/apps/details?id=com.example.skyrunner", store.dataString)
    }

    @Test
    fun downloadsApkWithProgressRecordsItAndInstalls() {
        val a = open(101)
        val row = rows(a)[0]
        row.btnDownloadAPK.performClick()
        val file = File(dir, "quick-notes-v3.2.0.apk")
        // The completion toast is the signal that the download and its follow-up steps have ended.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Download completed" }
        assertEquals("100%", row.endProgress.text.toString())
        assertEquals(View.GONE, row.progressBar.visibility)
        // The file on disk must equal, byte for byte, what the server serves at the same path.
        assertTrue(served("files/apk/quick-notes-v3.2.0.apk").contentEquals(file.readBytes()))
        assertTrue(row.apkName.text.startsWith("Install APK 3.2.0"))

        val install = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        // The install goes through a FileProvider content URI under the downloads root, and the
        // installer is granted read access to it.
        assertEquals("content://com.torvaren.apkresultcom.provider/downloads/quick-notes-v3.2.0.apk", install.dataString)
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        val dao = AnalyticsDatabase.getInstance(app).getAnalyticsDao()
        var stored = emptyList<com.telrolix.android.database.DownloadedFileData>()
        // The DAO is queried on another thread through background, and the query is retried until
        // the completed download's row appears.
        waitUntil { stored = background { dao.getDownloadableFileAllData("Quick Notes") }; stored.isNotEmpty() }
        assertEquals(listOf(101, "Completed", "quick-notes-v3.2.0.apk"), stored[0].let { listOf(it.id, it.status, it.title) })
    }

    @Test
    fun xapkPausesResumesThenInstallsItsApkAndMovesObbCancelDeletes() {
        val a = open(102)
        val row = rows(a)[0]
        val file = File(dir, "sky-runner-v1.8.0.xapk")
        val xapk = served("files/xapk/sky-runner-v1.8.0.xapk")
        server.holdFiles() // the download is under way, not finished, when Pause and Cancel are clicked
        row.btnDownloadAPK.performClick()
        // A non-empty file means the first bytes have arrived while the server still holds back
        // the rest.
        waitUntil { file.length() > 0 }
        row.pauseDownloading.performClick()
        // Pause leaves a partial file; after Resume and release, the final file equals the served
        // XAPK, so the resumed download adds no duplicate bytes.
        assertTrue(file.length() < xapk.size)
        assertEquals(View.VISIBLE, row.resumeDownloading.visibility)
        row.resumeDownloading.performClick()
        server.releaseFiles()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Download completed" }
        assertTrue(xapk.contentEquals(file.readBytes()))
        // When the download completes, the XAPK's APK is extracted under xapk_extract, and an
        // install intent for it is started.
        assertEquals(
            "content://com.torvaren.apkresultcom.provider/downloads/xapk_extract/com.example.skyrunner.apk",
            started(a).dataString
        )
        val obb = File(app.getExternalFilesDir(null)!!.parentFile, "obb/com.example.skyrunner/main.180.com.example.skyrunner.obb")
        // The OBB is moved into a folder named after the package; waiting for the full 262,144
        // bytes avoids reading it mid-copy.
        waitUntil { obb.length() == 256 * 1024L }
        assertEquals(256 * 1024L, obb.length())

        val other = rows(a)[1]
        val apk = File(dir, "sky-runner-v1.7.2.apk")
        server.holdFiles()
        other.btnDownloadAPK.performClick()
        waitUntil { apk.length() > 0 }
        // Cancelling mid-download deletes the partial file and hides progress, and the assert
        // expects no install intent to start.
        other.cancelDownloading.performClick()
        server.releaseFiles()
        waitUntil { !apk.exists() }
        assertEquals(View.GONE, other.progressBar.visibility)
        assertEquals(null, shadowOf(a).nextStartedActivity)
    }

    @Test
    fun eachXapkInstallsItsOwnApkAndObbUnderThePackageItsApkNames() {
        // The app's own built APK stands for a real one (its manifest names com.torvaren.apkresultcom).
        val props = java.util.Properties().apply { ClassLoader.getSystemResourceAsStream("com/android/tools/test_config.properties").use { load(it) } }
        val built = File(props.getProperty("android_resource_apk")).readBytes()
        // Writes a zip at DIR_PATH/name with the given entries in the given order; entry order
        // matters for how the package name is found.
        fun xapk(name: String, vararg entries: Pair<String, ByteArray>) = File(dir.apply { mkdirs() }, name).also { f ->
            ZipOutputStream(f.outputStream()).use { z -> entries.forEach { z.putNextEntry(ZipEntry(it.first)); z.write(it.second); z.closeEntry() } }
        }
        val obbRoot = File(app.getExternalFilesDir(null)!!.parentFile, "obb")
        fun install(file: File): String {
            ApkDownloadListAdapter.APKListViewHolder.installXapk(app, file)
            // installXapk returns before any activity starts, so the install intent is awaited
            // through started.
            assertNull(shadowOf(app as Application).nextStartedActivity) // extracting is off the main thread
            return started(app).dataString!!
        }
        val provider = "content://com.torvaren.apkresultcom.provider/downloads/xapk_extract/"

        // The APK entry comes first, so the package comes from parsing the extracted APK.
        val first = xapk("drumkit.xapk", "org.bars.drumkit.apk" to built, "manifest.json" to byteArrayOf(1),
            "main.12.com.torvaren.apkresultcom.obb" to byteArrayOf(2))
        assertEquals(provider + "org.bars.drumkit.apk", install(first))
        waitUntil { File(obbRoot, "com.torvaren.apkresultcom").list()?.isNotEmpty() == true }
        assertEquals(listOf("main.12.com.torvaren.apkresultcom.obb"), File(obbRoot, "com.torvaren.apkresultcom").list()!!.toList())
        assertFalse(File(obbRoot, "null").exists())

        // The next XAPK installs its own APK and moves only its own OBB.
        val second = xapk("second.xapk", "main.3.com.second.obb" to byteArrayOf(3), "com.second.apk" to byteArrayOf(4))
        assertEquals(provider + "com.second.apk", install(second))
        waitUntil { File(obbRoot, "com.second").list()?.isNotEmpty() == true }
        assertEquals(listOf("main.3.com.second.obb"), File(obbRoot, "com.second").list()!!.toList())

        // A file in a folder that has no entry of its own is extracted too.
        val nested = xapk("nested.xapk", "Android/obb/com.third/main.1.com.third.obb" to byteArrayOf(5), "com.third.apk" to byteArrayOf(6))
        assertEquals(provider + "com.third.apk", install(nested))
        waitUntil { File(obbRoot, "com.third").exists() }
    }

    @Test
    fun updateDialogInstallDownloadsAndNotifiesCancelCloses() {
        val a = open(101)
        // Opening with id 101 also shows UpdateAppDialog once the version data arrives.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as UpdateAppDialog
        assertEquals("A new update is available", dialog.binding.title.text.toString())
        // Install downloads the update, shows 100% and closes the dialog, then posts one
        // notification whose Install action wraps the FileProvider install intent in a
        // PendingIntent.
        dialog.binding.btnInstall.performClick()
        waitUntil { !dialog.isShowing }
        assertEquals("100%", dialog.binding.progressEndText.text.toString())
        assertTrue(served("files/apk/apkresult-v1.1.0.apk").contentEquals(File(dir, "apkresult-v1.1.0.apk").readBytes()))
        val n = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Install", n.actions[0].title)
        val install = shadowOf(n.actions[0].actionIntent).savedIntent
        assertEquals("content://com.torvaren.apkresultcom.provider/downloads/apkresult-v1.1.0.apk", install.dataString)

        // A second open shows a new dialog, and Cancel closes it at once.
        open(101)
        waitUntil { ShadowDialog.getLatestDialog() !== dialog && ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as UpdateAppDialog).binding.btnCancel.performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun priorityOneAsksAtMostEveryTwoHours() {
        val a = open(101)
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true } // the server's version first
        // The dialog follows appVersionDetails of the activity's AegisViewModel, so posting values
        // stands in for new server data.
        val versions = ViewModelProvider(a)[AegisViewModel::class.java].appVersionDetails
        fun offered(): Boolean {
            // Resets the dialog record so that only a dialog raised by this post counts.
            ShadowDialog.reset()
            versions.value = AppVersionData(versionName = "1.2", versionCode = "5", priority = 1, apkPath = "x.apk")
            return ShadowDialog.getLatestDialog()?.isShowing == true
        }
        assertTrue(offered())
        // A second priority-1 post right after the first shows nothing.
        assertFalse(offered())
        val repo = BaseApplication.repo!!
        // Moves the stored last-update time back 7,201,000 ms, two hours and one second, which is
        // past the limit, so the next post shows the dialog again.
        repo.setLastUpdateTimestamp((System.currentTimeMillis() - 7_201_000).toString())
        assertTrue(offered())
    }

    @Test
    fun missingFileReportsTheErrorAndHidesProgress() {
        val a = open(101)
        rows(a)
        val adapter = a.binding.rvApkList.adapter as ApkDownloadListAdapter
        // Adds a row whose whatsNew field carries a download URL the server does not have.
        adapter.addData(listOf(APKListData(version = "9.9", signature = "APK", whatsNew = server.baseUrl().removeSuffix("home/") + "files/apk/gone-v9.9.apk")))
        val row = rows(a).last()
        row.btnDownloadAPK.performClick()
        // The error reaches the user as a toast starting with the HTTP status; progress and the
        // action button are hidden, and no partial file is left.
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("HTTP 404") == true }
        assertEquals(View.GONE, row.progressBar.visibility)
        assertEquals(View.GONE, row.downloadActionButton.visibility)
        assertFalse(File(dir, "gone-v9.9.apk").exists())
    }

    /** A row scrolled away while its download runs lends its progress to no other row. */
    @Test
    fun recycledRowsShowNoOtherRowsDownload() {
        val a = open(101)
        rows(a)
        val adapter = a.binding.rvApkList.adapter as ApkDownloadListAdapter
        // Twelve more rows make the list long enough to scroll.
        adapter.addData((1..12).map { APKListData(version = "0.$it", signature = "APK", whatsNew = server.url("/files/apk/none-0.$it.apk")) })
        server.holdFiles()
        rows(a)[0].btnDownloadAPK.performClick()
        waitUntil { File(dir, "quick-notes-v3.2.0.apk").length() > 0 }
        val rv = a.binding.rvApkList
        // A 300-pixel-high viewport forces view recycling while row 0 keeps downloading, because
        // its file is held.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 300)
        repeat(30) {
            rv.scrollBy(0, 60)
            for (i in 0 until rv.childCount) {
                val holder = rv.getChildViewHolder(rv.getChildAt(i)) as ApkDownloadListAdapter.APKListViewHolder
                // After each of the 30 scrolls of 60 pixels, a holder bound to any position other
                // than 0 must keep its progress bar hidden.
                if (holder.bindingAdapterPosition != 0) assertEquals(View.GONE, holder.binding.progressBar.visibility)
            }
        }
    }

    /**
     * Peeks first so that waiting does not consume the intent, then pops it.
     */
    private fun started(context: Context): Intent {
        waitUntil { shadowOf(context as android.content.ContextWrapper).peekNextStartedActivity() != null }
        return shadowOf(context as android.content.ContextWrapper).nextStartedActivity
    }

    @Test
    fun backLeavesAfterEitherAd() {
        // Back must finish the activity whichever ad type was recorded as last shown.
        for (rewarded in listOf(false, true)) {
            BaseApplication.repo!!.setLastAdShownStatus(rewarded)
            val a = open(101)
            a.onBackPressedDispatcher.onBackPressed()
            waitUntil { a.isFinishing }
        }
    }

    /**
     * Runs block on a new thread and joins it; runCatching carries a failure back, so getOrThrow
     * rethrows it on the caller.
     */
    private fun <T> background(block: () -> T): T {
        var r: Result<T>? = null
        Thread { r = runCatching(block) }.apply { start(); join() }
        return r!!.getOrThrow()
    }
}
