/*
 * Drives ExternalBrowserActivity under Robolectric. It checks that the WebView loads the link from
 * the intent extras, and that its WebViewClient turns mailto, sms and tel links into SENDTO or
 * DIAL intents while web links load in place. It also checks what the back key and the home menu
 * item do. Each test builds a fresh activity through open, then reaches the WebView's client and
 * key listener through shadows and reflection. Assertions read shadow state such as lastLoadedUrl,
 * goBackInvocations and the next started activity.
 */
package com.torvaren.apkresult.dashboard.browser

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.torvaren.apkresult.AppTestSupport
import com.torvaren.apkresult.R
import com.torvaren.apkresult.dashboard.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ExternalBrowserActivityTest : AppTestSupport() {
    /**
     * Builds the activity and moves it to resumed, with the link, title and isNotification extras;
     * fromNotification changes only the last one, which decides where the home button leads.
     */
    private fun open(fromNotification: Boolean = false) = Robolectric.buildActivity(ExternalBrowserActivity::class.java,
        Intent(ApplicationProvider.getApplicationContext(), ExternalBrowserActivity::class.java)
            .putExtra("link", "https://example.org/").putExtra("title", "Page").putExtra("isNotification", fromNotification)
    ).setup().get()

    /**
     * A main-frame GET request with a gesture, which is enough for
     * shouldOverrideUrlLoading(WebView, WebResourceRequest); only the URL varies between calls.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun loadsTheLinkAndTurnsMailSmsAndTelLinksIntoIntents() {
        val activity = open()
        val web = activity.findViewById<WebView>(R.id.webview)
        assertEquals("https://example.org/", shadowOf(web).lastLoadedUrl)
        // One resolving activity, registered below for SENDTO on mailto: and smsto:555, so that
        // the package manager has a handler for these link intents.
        val handler = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "x"; name = "x.A" } }
        val pm = shadowOf(activity.packageManager)
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), handler)
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:555")), handler)
        // Asserts that the client consumes the URL by returning true, then pops the activity it
        // started, or null if none; popping keeps each call's result apart from the next.
        fun follow(url: String): Intent? {
            assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request(url)))
            return shadowOf(activity).nextStartedActivity
        }
        // The percent-encoded subject is decoded to "Hi there", and the address goes into
        // EXTRA_EMAIL as a one-element array.
        follow("mailto:a@b.example?subject=Hi%20there")!!.run {
            assertEquals(Intent.ACTION_SENDTO, action)
            assertArrayEquals(arrayOf("a@b.example"), getStringArrayExtra(Intent.EXTRA_EMAIL))
            assertEquals("Hi there", getStringExtra(Intent.EXTRA_SUBJECT))
        }
        // With only bcc in the query, EXTRA_CC stays absent rather than becoming an empty array.
        follow("mailto:help@example.org?bcc=audit@example.org")!!.run {
            assertNull(getStringArrayExtra(Intent.EXTRA_CC))
            assertArrayEquals(arrayOf("audit@example.org"), getStringArrayExtra(Intent.EXTRA_BCC))
        }
        // With both bcc and cc present, cc is still read by its own key, whatever their order.
        assertArrayEquals(arrayOf("c@d.example"), follow("mailto:a@b.example?bcc=x@y.example&cc=c@d.example")!!.getStringArrayExtra(Intent.EXTRA_CC))
        // An sms link with a body becomes smsto with the same number, and the text goes into the
        // sms_body extra.
        follow("sms:555?body=Hello")!!.run {
            assertEquals("smsto:555", dataString)
            assertEquals("Hello", getStringExtra("sms_body"))
        }
        follow("tel:555")!!.run {
            assertEquals(Intent.ACTION_DIAL, action)
            assertEquals("tel:555", dataString)
        }
        // A web link is still consumed by the client but starts no activity; the WebView loads it
        // itself, as lastLoadedUrl shows.
        assertNull(follow("https://example.org/next"))
        assertEquals("https://example.org/next", shadowOf(web).lastLoadedUrl)

        // links with no address, number or value, and a phone link on a device with no dialer, crash nothing
        assertNull(follow("mailto:"))
        // An empty subject value gives an intent with no subject extra, but the intent is still
        // started.
        assertNull(follow("mailto:a@b.example?subject=")!!.getStringExtra(Intent.EXTRA_SUBJECT))
        // Once bare smsto: resolves, an sms link with no number still opens an intent with empty
        // data.
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")), handler)
        assertEquals("smsto:", follow("sms:")!!.dataString)
        // checkActivities(true) makes starting an unresolvable intent throw, so this tel link
        // passes only if the activity absorbs that failure and starts nothing.
        shadowOf(activity.application).checkActivities(true)
        assertNull(follow("tel:555"))
    }

    @Test
    fun backOnTheFocusedPageGoesBackOnceAndReloadsNothing() {
        val activity = open()
        val web = activity.findViewById<WebView>(R.id.webview)
        // Navigates once so that there is history to go back through.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request("https://example.org/next"))
        shadowOf(web).setCanGoBack(true)
        // as a focused page gets a press: its key listener, then the activity if unhandled; down, then up
        val onKey = ReflectionHelpers.getField<View.OnKeyListener>(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener")
        // Replays key dispatch: the listener goes first, and onKeyDown runs only for an unhandled
        // down event; the asserts then require one goBack across down and up, with no reload.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) KeyEvent(action, KeyEvent.KEYCODE_BACK).let {
            if (!onKey.onKey(web, it.keyCode, it) && action == KeyEvent.ACTION_DOWN) activity.onKeyDown(it.keyCode, it)
        }
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertEquals("https://example.org/next", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun backGoesBackInThePageThenLeavesAndHomeFromANotificationOpensMain() {
        val activity = open()
        val web = shadowOf(activity.findViewById<WebView>(R.id.webview))
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        web.setCanGoBack(true)
        // With history, back goes back once and the activity stays open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals(1, web.goBackInvocations)
        assertFalse(activity.isFinishing)
        web.setCanGoBack(false)
        // With no history left, back finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(activity.isFinishing)

        val fromNotification = open(fromNotification = true)
        // Home on a page opened from a notification starts MainActivity, and the asserts expect
        // this activity not to finish.
        shadowOf(fromNotification).clickMenuItem(android.R.id.home)
        assertEquals(MainActivity::class.java.name, shadowOf(fromNotification).nextStartedActivity.component!!.className)
        assertFalse(fromNotification.isFinishing)
    }
}
