/*
 * Posts a high-priority notification whose Install action opens the system package installer on an
 * APK file expected in the local download directory. The file is located under Constants.DIR_PATH
 * by the name AppUtils.getFileNameFromUrl gives for apkPath. That file is exposed through a
 * FileProvider content Uri, wrapped in an ACTION_VIEW intent and then a PendingIntent. On Android
 * 8.0+ the channel is registered before notify is called.
 */
package com.torvaren.apkresult.message

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.FileProvider
import com.torvaren.apkresult.R
import com.torvaren.apkresult.utils.AppUtils
import com.torvaren.apkresult.utils.Constants
import java.io.File

class NotificationHelper(private val context: Context) {

    companion object {
        const val CHANNEL_ID = "update_channel"
        /**
         * Fixed id, so each call replaces any update notification already shown instead of adding
         * another.
         */
        const val NOTIFICATION_ID = 1
    }

    fun showUpdateNotification(apkPath : String,title : String, msg : String) {

        // This only builds the path and does not check that the file exists; getUriForFile throws
        // if the file lies outside the provider's configured paths.
        val apkFile = File(Constants.DIR_PATH + "/" + AppUtils.getFileNameFromUrl(apkPath))
        val apkUri = FileProvider.getUriForFile(
            context,
            "com.torvaren.apkresultcom.provider", // Set FileProvider authority
            apkFile
        )
        val installIntent =Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(apkUri, "application/vnd.android.package-archive")
            // The read grant lets the installer open the content Uri, and NEW_TASK is needed
            // because the intent may start from a non-activity context.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
        }

        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            installIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.notification_icon)
            .setContentTitle(title)
            .setContentText(msg)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .addAction(R.drawable.ic_update, "Install", pendingIntent)

        val notificationManager = NotificationManagerCompat.from(context)

        // Create the notification channel (required for Android 8.0+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "App Updates",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Notifications for app updates"
            }
            notificationManager.createNotificationChannel(channel)
        }

        // Show the notification
        notificationManager.notify(NOTIFICATION_ID, builder.build())
    }
}
