/*
 * Checks routing through AnalyticsManager. Events whose AnalyticsEvents flag is on go to every
 * handler at once, while flagged-off events become database rows. A later manager posts those rows
 * to the server and deletes them only after handling the reply. With no network, events are
 * neither stored nor sent. The last test checks the parameter bundle FirebaseHandler builds for
 * each event type. Firebase events are captured into the shared fired list, database rows are read
 * on the IO dispatcher, and uploads are read through server.receivedEvents.
 */
package com.torvaren.apkresult.handler

import android.net.ConnectivityManager
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.measurement.api.AppMeasurementSdk
import com.telrolix.android.analytics.AnalyticsManager
import com.telrolix.android.builder.ServiceBuilder
import com.telrolix.android.database.AnalyticsData
import com.telrolix.android.database.AnalyticsDatabase
import com.telrolix.android.model.AnalyticsEvents
import com.telrolix.android.utils.Events
import com.telrolix.android.utils.Utils
import com.torvaren.apkresult.AppTestSupport
import com.torvaren.apkresult.base.BaseApplication
import com.torvaren.apkresult.dashboard.MainActivity
import com.torvaren.apkresult.dashboard.search.SearchActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Collections

/** The screens' analytics, live to Firebase and MOKHandler, or stored and posted later. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTest : AppTestSupport() {
    /**
     * Getters, so each access fetches the current application and its DAO.
     */
    private val app get() = ApplicationProvider.getApplicationContext<BaseApplication>()
    private val dao get() = AnalyticsDatabase.getInstance(app).getAnalyticsDao()

    companion object {
        // Lives in the companion so it outlives each test instance; it is synchronized because the
        // interceptor may add to it from another thread while a test reads it.
        val fired: MutableList<Pair<String, Bundle>> = Collections.synchronizedList(ArrayList())
        // Because the interceptor can be set only once, this flag keeps later tests from setting
        // it again.
        var hooked = false
    }

    /** Firebase's own interceptor hook (settable once) receives each logged event and its parameters. */
    @Before
    fun catchFirebaseEvents() {
        if (!hooked) AppMeasurementSdk.getInstance(app).setEventInterceptor { _, name, params, _ -> fired.add(name to params) }
        hooked = true
        fired.clear()
    }

    /**
     * Returns the most recently captured bundle for the event name, read under the list's lock, or
     * null if there is none.
     */
    private fun fb(name: String) = synchronized(fired) { fired.lastOrNull { it.first == name }?.second }
    private fun rows(): List<AnalyticsData> = runBlocking(Dispatchers.IO) { dao.getAnalyticAllData() }
    /**
     * Building a manager is enough to start posting stored rows, as the batch step in the first
     * test shows.
     */
    private fun manager(flags: AnalyticsEvents, vararg handlers: com.telrolix.android.handler.HandlerObserver) =
        AnalyticsManager(app, flags, handlers.toList())

    @Test
    fun screensSendLiveEventsAndStoreFlaggedOffOnesUntilTheServerTookThem() {
        val mok = MOKHandler()
        BaseApplication.analyticManager = manager(AnalyticsEvents(IMPRESSION = false), FirebaseHandler(), mok)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // NAVIGATION's flag is on: Firebase and MOKHandler get it at once.
        waitUntil { fb("navigation") != null && rows().any { it.event == "IMPRESSION" } }
        val nav = fb("navigation")!!
        assertEquals("Home Page", nav.getString("screen_name"))
        assertEquals("Main Page", nav.getString("source_page_id"))
        assertEquals("Android", nav.getString("platform"))
        assertNotNull(mok.appRepository)
        // IMPRESSION's flag is off: stored, not sent.
        assertNull(fb("impression"))
        val row = rows().last { it.event == "IMPRESSION" }
        // A stored row carries the app's version code and the user id from the repository.
        assertEquals(Utils.getAppVersionCode(app), row.version)
        assertEquals(BaseApplication.repo!!.getUserId(), row.userId)

        activity.binding.etSearchByName.setText("notes")
        activity.binding.searchBtn.performClick()
        waitUntil { fb("click") != null }
        assertEquals("Search Click", fb("click")!!.getString("Action_Name"))
        assertEquals("notes", fb("click")!!.getString("App_Name"))

        // A new manager sends the stored rows as one batch; they stay until the answer is handled.
        val before = server.receivedEvents().size
        manager(AnalyticsEvents(), FirebaseHandler(), MOKHandler())
        // Polls for up to 15 seconds until the stored row's timestamp reaches the server.
        val end = System.currentTimeMillis() + 15000
        while (server.receivedEvents().none { it.timestamp == row.timestamp }) {
            check(System.currentTimeMillis() < end) { "batch not received" }
            Thread.sleep(20)
        }
        // The row must still exist 300 ms after the upload; it disappears only after the reply is
        // handled.
        Thread.sleep(300)
        assertTrue(rows().any { it.ids == row.ids })
        waitUntil { rows().none { it.ids == row.ids } }
        val sent = server.receivedEvents().drop(before).single { it.timestamp == row.timestamp }
        assertEquals("IMPRESSION", sent.event)
        assertEquals(row.version, sent.version)
        assertEquals("Android", sent.platform)
    }

    @Test
    fun flaggedOffNavigationAndClicksAreStoredWithTheScreenTheUserCameFrom() {
        // With NAVIGATION and CLICK off and only MOKHandler attached, both kinds of event go to
        // the database.
        BaseApplication.analyticManager = manager(AnalyticsEvents(NAVIGATION = false, CLICK = false), MOKHandler())
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.binding.etSearchByName.setText("Storm Alert")
        home.binding.searchBtn.performClick()
        // Builds SearchActivity from the intent the search button started, so that this navigation
        // is recorded with Home Page as its source.
        Robolectric.buildActivity(SearchActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        waitUntil { rows().count { it.event == "NAVIGATION" } >= 2 && rows().any { it.event == "CLICK" } }
        val navigation = rows().filter { it.event == "NAVIGATION" }.takeLast(2)
        // The source screen is stored in itemDesc and the destination in item.
        assertEquals(listOf("Main Page" to "Home Page", "Home Page" to "Search Page"), navigation.map { it.itemDesc to it.item })
        assertEquals("", navigation[0].vendor)
        val click = rows().last { it.event == "CLICK" }
        // In the stored click, the action name sits in destinationPageId and the search text in
        // sourcePageId.
        assertEquals(listOf("Search Click", "", "Storm Alert", "", ""),
            listOf(click.destinationPageId, click.sourceComponentId, click.sourcePageId, click.itemDesc, click.item))
    }

    @Test
    fun withoutANetworkNothingIsSentOrStored() {
        // Seeds one stored row, so that any attempt to post rows would show up as a server upload.
        runBlocking { dao.insertAnalyticsData(ServiceBuilder().create(app, BaseApplication.repo!!, Events.INSTALL, arrayOf("x"))) }
        val stored = rows().size
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // With no active default network and no network info, isInternetAvailable reports false.
        cm.setDefaultNetworkActive(false)
        cm.setActiveNetworkInfo(null)
        assertFalse(Utils.isInternetAvailable(app))
        val received = server.receivedEvents().size

        manager(AnalyticsEvents(IMPRESSION = false), FirebaseHandler(), MOKHandler()).apply {
            sendEvents(Events.IMPRESSION, arrayOf("Home Page", "App List Page"))
            sendEvents(Events.CLICK, arrayOf("Search Click", "", "notes"))
        }
        Thread.sleep(500)
        waitUntil { true }
        // No new rows, no uploads and no Firebase click: offline events are dropped, and the
        // seeded row stays unsent.
        assertEquals(stored, rows().size)
        assertEquals(received, server.receivedEvents().size)
        assertNull(fb("click"))
    }

    @Test
    fun firebaseGetsEachEventTypeWithItsParameters() {
        // The user id set here appears as user_id in the navigation bundle.
        BaseApplication.repo!!.setUserId("42")
        val h = FirebaseHandler()
        h.sendEvent(app, Events.NAVIGATION, arrayOf("Main Page", "details"))
        h.sendEvent(app, Events.IMPRESSION, arrayOf("", "Banner"))
        h.sendEvent(app, Events.IMPRESSION, arrayOf("search", "Banner"))
        h.sendEvent(app, Events.CLICK, arrayOf("open"))
        h.sendEvent(app, Events.INSTALL, arrayOf())
        h.sendEvent(app, Events.LOGIN, arrayOf("google"))
        // REGISTER is sent but is missing from the expected names, so it fires no Firebase event.
        h.sendEvent(app, Events.REGISTER, arrayOf("x"))
        h.sendEvent(app, Events.APP_LAUNCH, arrayOf("push", "https://x.example/a"))
        h.sendEvent(app, Events.VIEW_NOTIFICATION, arrayOf("title"))
        waitUntil { fb("view_notification") != null }
        val names = synchronized(fired) { fired.map { it.first } }
        assertEquals(listOf("navigation", "impression", "click", "install", "login", "app_launch", "view_notification"), names)

        val nav = fb("navigation")!!
        // The lower-case "details" becomes "Details Page" for screen_name, screen_class and
        // destination_page_id, while "Main Page" stays the source.
        assertEquals(listOf("Details Page", "Details Page", "Main Page", "Details Page", "42", "Android"),
            listOf("screen_name", "screen_class", "source_page_id", "destination_page_id", "user_id", "platform").map { nav.getString(it) })
        assertEquals(Utils.getAppVersionCode(app), nav.getString("version"))
        val imp = fb("impression")!!
        // fb returns the last impression, so "search" becomes "Search Page" and the second
        // argument becomes Action_Name.
        assertEquals("Search Page", imp.getString("source_page_id"))
        assertEquals("Banner", imp.getString("Action_Name"))
        val click = fb("click")!!
        // A click with only its action name gets empty category, app name and link.
        assertEquals(listOf("open", "", "", ""), listOf("Action_Name", "Category_Name", "App_Name", "App_Link").map { click.getString(it) })
        assertEquals("", fb("install")!!.getString("method"))
        // The login bundle holds exactly one key, method.
        assertEquals(setOf("method"), fb("login")!!.keySet())
        assertEquals("google", fb("login")!!.getString("method"))
        assertEquals("https://x.example/a", fb("app_launch")!!.getString("source_url"))
        assertEquals("push", fb("app_launch")!!.getString("source"))
        assertEquals("", fb("view_notification")!!.getString("notification_title"))
        assertEquals(6, synchronized(fired) { fired.mapNotNull { it.second.getString("event_id") }.toSet().size })
        // A launch with its source alone, or with nothing, and a login without its method send empty
        // fields instead of failing.
        h.sendEvent(app, Events.APP_LAUNCH, arrayOf("qr"))
        h.sendEvent(app, Events.APP_LAUNCH, arrayOf())
        h.sendEvent(app, Events.LOGIN, arrayOf())
        // Waits for the login sent without arguments, whose method comes out empty.
        waitUntil { fb("login")!!.getString("method") == "" }
        assertEquals(listOf("qr", ""), listOf("source", "source_url").map { fb("app_launch")!!.getString(it) })
    }
}
