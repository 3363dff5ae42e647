/*
 * Checks that ServiceHandler's lookups find what its insert methods stored, under Robolectric. io
 * runs a block on the IO dispatcher and waits for its value. eventually repeats such a read until
 * a condition holds or ten seconds pass, so reads right after the inserts are polled. The test
 * stores two categories under one id, an app and two downloads, then checks result order,
 * replacement by id, partial-value lookups and download status.
 */
package com.telrolix.android.handler

import androidx.test.core.app.ApplicationProvider
import com.telrolix.android.database.APKData
import com.telrolix.android.database.CategoryData
import com.telrolix.android.database.DownloadedFileData
import com.torvaren.apkresult.base.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServiceHandlerTest {
    private val app get() = ApplicationProvider.getApplicationContext<BaseApplication>()

    private fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }
    private fun <T> eventually(block: () -> T, done: (T) -> Boolean): T {
        // After ten seconds the last value is returned rather than thrown, so the assertion that
        // follows fails with the actual value.
        val end = System.currentTimeMillis() + 10000
        while (true) {
            val v = io(block)
            if (done(v) || System.currentTimeMillis() > end) return v
            Thread.sleep(20)
        }
    }

    @Test
    fun lookUpsFindWhatTheInsertsStored() {
        val sh = ServiceHandler(app)
        sh.insertCategory(CategoryData(2, "Games"))
        // Same id 2 as the category above. The later check expects "Arcade", so a second insert
        // with an existing id replaces the row.
        sh.insertCategory(CategoryData(2, "Arcade"))
        sh.insertAPKListData(APKData(0, "Sky Runner", "sky-runner", "12 MB", 4.5, "https://x/102.png", 102, "2024", "2.0", 2))
        sh.insertDownloadedAppData(DownloadedFileData(id = 102, categoryId = 2, categoryName = "Games", code = "sky-runner", name = "sky-1.apk",
            title = "sky-1.apk", status = "Completed", imgSrc = "", whatsNew = "", apkSize = "", version = "1.0", timestamp = 1))
        sh.insertDownloadedAppData(DownloadedFileData(id = 102, categoryId = 2, categoryName = "Games", code = "sky-runner", name = "sky-2.apk",
            title = "sky-2.apk", status = "Paused", imgSrc = "", whatsNew = "", apkSize = "", version = "2.0", timestamp = 2))

        // The prefix "sky-" matches both downloads, expected with sky-2.apk first.
        assertEquals(listOf("sky-2.apk", "sky-1.apk"), eventually({ sh.getAllFiles("sky-") }) { it.size == 2 }.map { it.name })
        assertEquals("Arcade", eventually({ sh.getCategoryName(2) }) { it == "Arcade" })
        // The partial code "sky-run" finds the app, as "Runner" and "Sky" do below, so these
        // lookups match on part of a value.
        assertEquals("Sky Runner", io { sh.getAppName("sky-run") })
        assertEquals(listOf("2.0", "12 MB", "https://x/102.png"), io { listOf(sh.getAppVersion("Runner"), sh.getAppSize("Sky"), sh.getImageSource("Sky Runner")) })
        // Status is looked up by file name, here the second download's.
        assertEquals("Paused", io { sh.getDownStatus("sky-2.apk") })
    }
}
