/*
 * Runs a foreground service that passes the URL from each start command to the system
 * DownloadManager. It then reports in its own notification whether the request could be queued.
 * onStartCommand reads the "url" extra, and startDownload creates the channel and launches an IO
 * coroutine that enqueues the request. On the main thread, the coroutine then updates the
 * notification, leaves the foreground and stops for that start id. The transfer itself continues
 * inside DownloadManager after the service stops. The job field keeps only the latest launch and
 * is cancelled in onDestroy.
 */
package com.torvaren.apkresult.dashboard.downloader

import android.app.DownloadManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import com.torvaren.apkresult.utils.AppUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadService : Service() {
    private val CHANNEL_ID = "DownloadChannel"
    /**
     * Each start overwrites this, so onDestroy cancels only the most recent coroutine.
     */
    private var downloadJob: Job? = null
    /**
     * Overwritten by every enqueue.
     */
    private var downloadID: Long = 0L
    /**
     * Shared by the foreground notification and the final result notification, so the second one
     * replaces the first.
     */
    val NOTIFICATION_ID = 1

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or a missing extra both become "", which leads to stopSelf.
        val downloadUrl = intent?.getStringExtra("url") ?: ""
        if (downloadUrl.isNotEmpty()) {
            startDownload(downloadUrl, startId)
        } else {
            stopSelf() // Stop the service if the download URL is empty
        }
        // The system will not recreate the service after killing it, so no restart delivers a null
        // intent.
        return START_NOT_STICKY
    }

    private fun startDownload(url: String, startId: Int) {
        createNotificationChannel()

        // A new scope is created on every call; the only link to the service lifecycle is the
        // cancel in onDestroy.
        downloadJob = CoroutineScope(Dispatchers.IO).launch {
            // This is a fresh builder with the same channel and title, not the one given to
            // startForeground.
            val notification = createNotification()
            val downloadResult = downloadFile(url)
            // Same id as the foreground notification, so this replaces it instead of adding a
            // second one. The service then leaves the foreground, keeping the notification, and
            // stops unless it was started again since.
            withContext(Dispatchers.Main) {
                // Reflect the download result in the ongoing notification
                notification
                    .setContentText(if (downloadResult) "Download started" else "Download failed")
                    .setOngoing(false)
                val notificationManager =
                    getSystemService(NOTIFICATION_SERVICE) as NotificationManager?
                notificationManager?.notify(NOTIFICATION_ID, notification.build())
                ServiceCompat.stopForeground(this@DownloadService, ServiceCompat.STOP_FOREGROUND_DETACH)
                // Stops only if startId is the latest one. For example, with starts 1 and 2, the
                // job for start 1 calls stopSelf(1), which is ignored.
                stopSelf(startId)
            }
        }

        // The main-thread block above cannot run until this method returns, because the main
        // thread is busy here. So stopForeground always follows startForeground.
        startForeground(
            NOTIFICATION_ID,
            createNotification().build()
        ) // Start the service in the foreground
    }

    /**
     * true only means that the enqueue did not throw. For example, a URL with a scheme other than
     * http or https makes DownloadManager.Request throw, which gives false.
     */
    private fun downloadFile(url: String): Boolean {
        return try {
            beginDownload(url, AppUtils.getFileNameFromUrl(url))
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun createNotification(): NotificationCompat.Builder {
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("Downloading APK")
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setOngoing(true)
    }

    private fun createNotificationChannel() {
        // Channels exist only from API 26. Creating an existing id again on later starts does not
        // duplicate the channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Download Channel",
                NotificationManager.IMPORTANCE_LOW
            )
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
    }

    override fun onDestroy() {
        downloadJob?.cancel()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private fun beginDownload(url: String, fileName: String) {
        // Each request targets its own file name in the app-specific external files directory.
        val file = File(this.getExternalFilesDir(null), fileName)
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(fileName)
            .setDescription("Downloading")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            .setDestinationUri(Uri.fromFile(file))
            .setRequiresCharging(false)
            .setAllowedOverMetered(true)
            .setAllowedOverRoaming(true)

        // The returned id identifies the queued download, which then proceeds independently of
        // this service.
        val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager?
        downloadID = downloadManager!!.enqueue(request)
    }

}
