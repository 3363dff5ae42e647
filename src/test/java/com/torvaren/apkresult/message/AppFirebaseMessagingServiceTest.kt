/*
 * Runs AppFirebaseMessagingService under Robolectric and checks three message shapes: a data
 * message, a topic notification and a notification from a plain sender. Each one must post a
 * notification whose tap opens MainActivity. receive() builds a RemoteMessage from a bundle, finds
 * the notification under the expected id and fires its content intent. It then returns the started
 * activity's intent, whose NotificationData extra is unpacked by data(). The same service instance
 * must also store a new FCM token through AppPreferenceDataSource.
 */
package com.torvaren.apkresult.message

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.telrolix.android.local.sharedpreference.AppPreferenceDataSource
import com.torvaren.apkresult.dashboard.MainActivity
import com.torvaren.apkresult.model.NotificationData
import com.torvaren.apkresult.utils.Const
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppFirebaseMessagingServiceTest {

    @Test
    fun dataTopicAndNotificationMessagesPostNotificationsThatOpenMain() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The service needs this permission to post notifications on API levels that require it.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val service = Robolectric.buildService(AppFirebaseMessagingService::class.java).create().get()
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java))
        fun receive(id: Int, title: String, vararg fields: Pair<String, String>): Intent {
            // The google.message_id key gives each RemoteMessage its id, and the remaining pairs
            // become the message's fields.
            service.onMessageReceived(RemoteMessage(bundleOf("google.message_id" to "m$id", *fields)))
            // The test expects the n-th message to be posted under notification id n.
            val notification = posted.getNotification(id)
            assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE))
            notification.contentIntent.send()
            // nextStartedActivity takes the started activity off Robolectric's queue, so each
            // check sees only the start caused by its own tap.
            return shadowOf(app).nextStartedActivity.also { assertEquals(MainActivity::class.java.name, it.component!!.className) }
        }
        fun data(intent: Intent) = intent.getSerializableExtra(Const.NOTIFICATION_DATA) as NotificationData

        // gcm.n.e = 1 marks a notification message, and the gcm.notification.* keys fill
        // RemoteMessage.getNotification() with its title and body.
        val notice = mapOf("gcm.n.e" to "1", "gcm.notification.title" to "Sale", "gcm.notification.body" to "All apps")
        // For a data message, title and body come from the data fields. The from field is expected
        // to hold topic_name ("news") rather than the sender "1234".
        data(receive(1, "Update", "from" to "1234", "title" to "Update", "body" to "New version", "topic_name" to "news",
            "app_id" to "102", "apk_path" to "http://x/a.apk", "release_note" to "Fixes", "priority" to "2")).run {
            assertEquals(listOf("Update", "New version", "news", "102", "http://x/a.apk", "Fixes", "2"),
                listOf(title, body, from, appId, apkPath, releaseNote, priority))
        }
        // For a notification message, title and body come from the notification payload, while
        // from keeps the topic sender and link comes from the data.
        data(receive(2, "Sale", "from" to "/topics/all", "link" to "https://x/sale", *notice.toList().toTypedArray())).run {
            assertEquals(listOf("Sale", "All apps", "/topics/all", "https://x/sale"), listOf(title, body, from, link))
        }
        // A notification whose sender is not a topic also puts the sender into an extraTopic extra
        // on the intent.
        assertEquals("1234", receive(3, "Sale", "from" to "1234", *notice.toList().toTypedArray()).getStringExtra("extraTopic"))
        // All three notifications remain, so no later message replaced an earlier one.
        assertEquals(3, posted.size())
        // The first notification still carries its own extras, so later notifications did not
        // overwrite them.
        posted.getNotification(1).contentIntent.send() // each notification keeps its own message
        assertEquals("102", data(shadowOf(app).nextStartedActivity).appId)

        // Delivering a new token is expected to save it as the FCM id in app preferences.
        service.onNewToken("token-1")
        assertEquals("token-1", AppPreferenceDataSource(app).getFCMId())
    }
}
