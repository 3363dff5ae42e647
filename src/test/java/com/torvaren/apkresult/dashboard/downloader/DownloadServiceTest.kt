/*
 * Starts DownloadService with and without a url extra. With a URL, the service enqueues it with
 * DownloadManager while in the foreground under a "Downloading APK" notification, then leaves the
 * foreground and stops itself. The shadow DownloadManager only records the request and fetches
 * nothing. An intent without a url makes the service stop itself at once.
 */
package com.torvaren.apkresult.dashboard.downloader

import android.app.DownloadManager
import android.app.Notification
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.torvaren.apkresult.AppTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DownloadServiceTest : AppTestSupport() {

    @Test
    fun urlIsEnqueuedInTheForegroundAndNoUrlStops() {
        val url = "http://127.0.0.1:9/app.apk"
        val service = Robolectric.buildService(DownloadService::class.java, Intent().putExtra("url", url)).create().startCommand(0, 1).get()
        val downloads = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>().getSystemService(DownloadManager::class.java))
        waitUntil { downloads.requestCount == 1 }
        // The enqueued request carries the exact URL from the extra.
        assertEquals(url, shadowOf(downloads.getRequest(0)).uri.toString())
        assertEquals("Downloading APK", shadowOf(service).lastForegroundNotification.extras.getString(Notification.EXTRA_TITLE))
        waitUntil { shadowOf(service).isStoppedBySelf } // once queued, it leaves the foreground and stops
        assertTrue(shadowOf(service).isForegroundStopped)

        val idle = Robolectric.buildService(DownloadService::class.java, Intent()).create().startCommand(0, 1).get()
        // Without a url, the service has already stopped itself when the start command returns, so
        // no wait is needed.
        assertTrue(shadowOf(idle).isStoppedBySelf)
    }
}
