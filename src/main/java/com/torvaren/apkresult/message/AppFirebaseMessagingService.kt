/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications that open
 * MainActivity, and stores refreshed registration tokens. onMessageReceived chooses a path:
 * senders containing "topics" go to showTopicNotification, other messages with data go through the
 * data-payload branch, and notification-only messages go to sendNotification. Each path packs its
 * fields into a PendingIntent whose request code comes from requestCode, then hands it to
 * showNotification. showNotification downloads the image, ensures the channel, checks permission
 * and posts. requestCode and showNotification share the notification id stored through
 * AppRepository, which moves up by one per posted notification.
 */
package com.torvaren.apkresult.message

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.telrolix.android.local.AppRepository
import com.telrolix.android.local.sharedpreference.AppPreferenceDataSource
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.torvaren.apkresult.R
import com.torvaren.apkresult.base.BaseApplication
import com.torvaren.apkresult.dashboard.MainActivity
import com.torvaren.apkresult.utils.AppUtils

import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONObject

class AppFirebaseMessagingService: FirebaseMessagingService() {
    /**
     * The id the next notification posts with, so that each notification's PendingIntent is its
     * own and keeps its message's extras.
     */
    private val requestCode get() = AppRepository(AppPreferenceDataSource(this)).getNotificationId() + 1

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        AppRepository(AppPreferenceDataSource(this))
        Log.d(TAG, "onMessageReceived : ${remoteMessage.from}")
        // This is a substring match on the sender: any from value containing "topics" takes the
        // topic path, whatever the data payload holds.
        if (remoteMessage.from?.contains("topics")!!) {
            showTopicNotification(remoteMessage)
        } else {
            // Data-payload messages are built entirely from data keys, so title and body come from
            // "title" and "body", not from the notification payload.
            if (remoteMessage.data.isNotEmpty()) {
                val extraTitle = remoteMessage.data["title"]
                val extraMessage = remoteMessage.data["body"]
                val extraTopic = remoteMessage.data["topic_name"]
                val extraType = remoteMessage.data["type"]
                val extraImageUrl = remoteMessage.data["image"]
                val app_id = remoteMessage.data["app_id"]
                val version_name = remoteMessage.data["version_name"]
                val release_note = remoteMessage.data["release_note"]
                val apk_path = remoteMessage.data["apk_path"]
                val priority = remoteMessage.data["priority"]
                val link = remoteMessage.data["link"]

                val jsonObject = JSONObject()
                jsonObject.put("title", extraTitle)
                jsonObject.put("body", extraMessage)
                jsonObject.put("image", extraImageUrl)
                jsonObject.put("app_id", app_id)
                jsonObject.put("type", extraType)

                // From Android 12 (S) a PendingIntent must declare its mutability, so
                // FLAG_IMMUTABLE is added. FLAG_UPDATE_CURRENT makes an existing PendingIntent
                // with the same request code take these new extras.
                val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Kotlin's toString on a null String? yields the text "null", so every absent
                    // data key reaches the bundle as "null" rather than as a missing value.
                    PendingIntent.getActivity(
                        this, requestCode, Intent(this, MainActivity::class.java).putExtras(
                            AppUtils.getNotificationBundle(
                                extraTitle.toString(),
                                extraMessage.toString(),
                                extraTopic.toString(),
                                extraType.toString(),
                                extraImageUrl.toString(),
                                app_id.toString(),
                                version_name.toString(),
                                release_note.toString(),
                                apk_path.toString(),
                                priority.toString(),
                                link.toString()
                            )
                        ).putExtra("extraTopic", extraTopic),
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                } else {
                    PendingIntent.getActivity(
                        this, requestCode, Intent(this, MainActivity::class.java).putExtras(
                            AppUtils.getNotificationBundle(
                                extraTitle.toString(),
                                extraMessage.toString(),
                                extraTopic.toString(),
                                extraType.toString(),
                                extraImageUrl.toString(),
                                app_id.toString(),
                                version_name.toString(),
                                release_note.toString(),
                                apk_path.toString(),
                                priority.toString(),
                                link.toString()
                            )
                        ).putExtra("extraTopic", extraTopic),
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                }
                // Title, body and image URL get the same "null" substitution. An image URL of
                // "null" fails to download, and the notification posts without a picture.
                showNotification(
                    pendingIntent,
                    extraTitle.toString(),
                    extraMessage.toString(),
                    extraImageUrl.toString(),
                )
            } else remoteMessage.notification?.let {
                Log.d(TAG, "Message Notification Body: ${it.body}")
                if (remoteMessage.data.isNotEmpty()) {
                    // Posts only when the notification has a body; a missing title or image
                    // becomes "null". Passing remoteMessage.from.toString() selects the String
                    // overload, so the sender string becomes the extraTopic extra.
                    if (it.body != null) sendNotification(
                        it.title.toString(),
                        it.body!!, it.imageUrl.toString(), remoteMessage.from.toString()
                    )
                } else {
                    if (it.body != null) sendNotification(
                        it.title.toString(),
                        it.body!!, it.imageUrl.toString(), remoteMessage.from.toString()
                    )
                }
            }
        }

    }

    /**
     * Topic messages take title, body and image from the notification payload but take type,
     * app_id and the update fields from data. The full sender string is recorded as the topic.
     */
    private fun showTopicNotification(remoteMessage: RemoteMessage) {
        val extraTitle = remoteMessage.notification?.title
        val extraMessage = remoteMessage.notification?.body
        val extraImageUrl = remoteMessage.notification?.imageUrl
        val extraTopic = remoteMessage.from.toString()
        val extraType = remoteMessage.data["type"]
        val app_id = remoteMessage.data["app_id"]
        val version_name = remoteMessage.data["version_name"]
        val release_note = remoteMessage.data["release_note"]
        val apk_path = remoteMessage.data["apk_path"]
        val priority = remoteMessage.data["priority"]
        val link = remoteMessage.data["link"]

        val jsonObject = JSONObject()
        jsonObject.put("title", extraTitle.toString())
        jsonObject.put("body", extraMessage.toString())
        jsonObject.put("image", extraImageUrl.toString())
        jsonObject.put("app_id", app_id)
        jsonObject.put("type", extraType)

        // Uses the same flag choice as onMessageReceived. Here extraTopic is never null, since it
        // comes from from.toString().
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                this, requestCode,
                Intent(this, MainActivity::class.java).putExtras(
                    AppUtils.getNotificationBundle(
                        extraTitle.toString(),
                        extraMessage.toString(),
                        extraTopic,
                        extraType.toString(),
                        extraImageUrl.toString(),
                        app_id.toString(),
                        version_name.toString(),
                        release_note.toString(),
                        apk_path.toString(),
                        priority.toString(),
                        link.toString()
                    )
                ).putExtra("extraTopic", extraTopic),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        } else {
            PendingIntent.getActivity(
                this, requestCode,
                Intent(this, MainActivity::class.java).putExtras(
                    AppUtils.getNotificationBundle(
                        extraTitle.toString(),
                        extraMessage.toString(),
                        extraTopic,
                        extraType.toString(),
                        extraImageUrl.toString(),
                        app_id.toString(),
                        version_name.toString(),
                        release_note.toString(),
                        apk_path.toString(),
                        priority.toString(),
                        link.toString()
                    )
                ).putExtra("extraTopic", extraTopic),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        showNotification(
            pendingIntent,
            extraTitle.toString(),
            extraMessage.toString(),
            extraImageUrl.toString()
        )
    }

    /**
     * Called with each new registration token; the token is only saved through the application's
     * repository.
     */
    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")
        sendRegistrationToServer(token)
    }

    private fun sendRegistrationToServer(token: String) {
        Log.d(TAG, "sendRegistrationTokenToServer($token)")
        // If BaseApplication.getRepo() returns null, the safe call skips saving and the token is
        // kept nowhere.
        BaseApplication.getRepo()?.setFCMId(token)
    }

    /**
     * Builds a PendingIntent carrying only the sender as extraTopic, with no notification bundle,
     * then posts it. MainActivity gets none of the data fields on this path.
     */
    private fun sendNotification(
        title: String,
        messageBody: String,
        imageUrl: String,
        remoteMessage: RemoteMessage
    ) {
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                this,
                requestCode,
                Intent(this, MainActivity::class.java).putExtra(
                    "extraTopic",
                    remoteMessage.from.toString()
                ),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        } else {
            PendingIntent.getActivity(
                this,
                requestCode,
                Intent(this, MainActivity::class.java).putExtra(
                    "extraTopic",
                    remoteMessage.from.toString()
                ),
                PendingIntent.FLAG_UPDATE_CURRENT
            )

        }
        showNotification(pendingIntent, title, messageBody, imageUrl)
    }

    /**
     * Same as the overload above, but it takes the topic string directly. The notification-only
     * branch of onMessageReceived calls this overload.
     */
    private fun sendNotification(
        title: String,
        messageBody: String,
        imageUrl: String,
        argTopic: String
    ) {
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                this,
                requestCode,
                Intent(this, MainActivity::class.java).putExtra(
                    "extraTopic",
                    argTopic
                ),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        } else {
            PendingIntent.getActivity(
                this,
                requestCode,
                Intent(this, MainActivity::class.java).putExtra(
                    "extraTopic",
                    argTopic
                ),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        showNotification(pendingIntent, title, messageBody, imageUrl)
    }

    /**
     * Downloads and decodes the image synchronously on the calling thread, so posting waits for
     * the network; onMessageReceived runs off the main thread. Any exception, including a
     * malformed URL such as "null", returns null and logs under the tag "awesome" rather than TAG.
     */
    private fun getBitmapFromUrl(imageUrl: String): Bitmap? {
        return try {
            val url = URL(imageUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.setDoInput(true)
            connection.connect()
            val input: InputStream = connection.inputStream
            // use closes the stream after decoding. decodeStream itself returns null for bytes it
            // cannot decode, which also leaves the big picture empty.
            input.use { BitmapFactory.decodeStream(it) }.also { connection.disconnect() }
        } catch (e: Exception) {
            Log.e("awesome", "Error in getting notification image: " + e.localizedMessage)
            null
        }
    }

    private fun showNotification(
        pendingIntent: PendingIntent,
        title: String,
        messageBody: String,
        imageUrl: String,
    ) {
        // Every notification from this service goes to this one channel id taken from resources.
        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // The image download happens here, while the builder is assembled and before the
        // permission checks below. A null bitmap leaves the big-picture style without an image.
        val notificationBuilder =
            NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.baseline_install_mobile_24) //Notification icon
                .setColor(resources.getColor(R.color.black))
                .setContentTitle(title)
                .setStyle(NotificationCompat.BigPictureStyle().bigPicture(getBitmapFromUrl(imageUrl)))
                .setContentText(messageBody).setAutoCancel(true).setSound(defaultSoundUri)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist from Android 8 (O) on. Creating a channel whose id already
        // exists does not change its importance, so this call can repeat on every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                "Topic Based Notification",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)
        }
        val notificationManagerCompat = NotificationManagerCompat.from(this)
        // The runtime notification permission only exists from Android 13 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ActivityCompat.checkSelfPermission(
                baseContext,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Returning here, before the counter is read, means a notification that is not posted
            // consumes no id.
            return
        } else {
            try {
                // On API 32 and below, the app-wide notification switch is checked instead. Any
                // exception from that check is ignored and posting continues.
                if (Build.VERSION.SDK_INT <= 32) {
                    if (!getSystemService(NotificationManager::class.java).areNotificationsEnabled()) {
                        return
                    }
                }
            } catch (_: Exception) {
            }
        }
        val repository: AppRepository? = AppRepository(
            AppPreferenceDataSource(applicationContext)
        )
        // Reads the stored id, adds one and saves it before posting. For example, a stored 4 gives
        // notification id 5, matching the requestCode 5 the PendingIntent was built with, and 5
        // becomes the stored value. Distinct ids keep earlier notifications on screen instead of
        // replacing them.
        val currentNotificationId = repository?.getNotificationId()?.plus(1)!!
        repository.setNotificationId(currentNotificationId)
        notificationManagerCompat.notify(
            currentNotificationId,
            notificationBuilder.build()
        )
    }

    companion object {
        /**
         * Log tag for message and token events; image download errors use their own tag.
         */
        private const val TAG = "MyFirebaseMsgService"
    }

}
