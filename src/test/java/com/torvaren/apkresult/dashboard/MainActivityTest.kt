/*
 * Robolectric tests drive MainActivity through its view binding: they launch it, wait for data,
 * then click, type, scroll and pull on its views and read the intents it starts from the shadow
 * activity. The helpers pass work along in a fixed order. launch builds and sets up the activity,
 * loaded waits for home rows, holders idles the main looper so the list's children are current,
 * and started takes the next queued start. Server data and waitUntil come from AppTestSupport.
 * Firebase's topic queue and SwipeRefreshLayout's refresh listener have no public accessors, so
 * they are reached by reflection.
 */
package com.torvaren.apkresult.dashboard

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.FirebaseMessaging
import com.torvaren.apkresult.AegisViewModel
import com.torvaren.apkresult.AppTestSupport
import com.torvaren.apkresult.R
import com.torvaren.apkresult.base.Resource
import com.torvaren.apkresult.dashboard.adapter.ApkAdapter
import com.torvaren.apkresult.dashboard.adapter.CategoryAdapter
import com.torvaren.apkresult.dashboard.browser.ExternalBrowserActivity
import com.torvaren.apkresult.dashboard.category.AppListByCategoryActivity
import com.torvaren.apkresult.dashboard.details.AppDetailsActivity
import com.torvaren.apkresult.dashboard.downloader.AppListActivity
import com.torvaren.apkresult.dashboard.search.SearchActivity
import com.torvaren.apkresult.dialog.DisclaimerAppDialog
import com.torvaren.apkresult.dialog.UpdateAppDialog
import com.torvaren.apkresult.utils.AppUtils
import java.lang.ref.WeakReference
import java.time.Duration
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

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTestSupport() {
    private val app: Context = ApplicationProvider.getApplicationContext()

    /**
     * setup() takes the activity through create, start and resume to a visible window; tests pass
     * their own intent when they need extras, a link or connectivity set up first.
     */
    private fun launch(intent: Intent = Intent(app, MainActivity::class.java)) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    /**
     * Returns the same activity so it chains onto launch; a non-empty home adapter means the first
     * page, or the offline list, has been delivered.
     */
    private fun loaded(a: MainActivity) = a.also { waitUntil { a.binding.rv.adapter!!.itemCount > 0 } }

    /** The list's holders on screen, after the window's next layout. */
    private fun holders(rv: RecyclerView): List<RecyclerView.ViewHolder> {
        // Idling 100 ms of main-looper time lets posted layout passes run, so childCount matches
        // the rows on screen rather than an earlier layout or none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)) }
    }

    /**
     * Banner and loading holders are dropped by the type filter, so an index here is a position
     * among app rows, not an adapter position.
     */
    private fun names(rv: RecyclerView) = holders(rv).filterIsInstance<ApkAdapter.APKListViewHolder>().map { it.tvTitle.text.toString() }

    /**
     * Some starts follow asynchronous work, hence the wait; nextStartedActivity then consumes the
     * intent, so a later call sees the next one.
     */
    private fun started(a: MainActivity): Intent {
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        return shadowOf(a).nextStartedActivity
    }

    /**
     * A finger drags the list down and lets go. The spinner's animation ends only when the window
     * draws, which Robolectric's window doesn't, so its end is handed to the layout as a frame would.
     */
    private fun pull(v: SwipeRefreshLayout) {
        val t = SystemClock.uptimeMillis()
        // Down at y 10, moves to 300 and 600, up at 600: a 590-pixel drag, all stamped with the
        // same time t, which must leave the layout refreshing when released.
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f)
            .forEach { (action, y) -> v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0)) }
        assertTrue(v.isRefreshing)
        (SwipeRefreshLayout::class.java.getDeclaredField("mRefreshListener").apply { isAccessible = true }.get(v) as Animation.AnimationListener)
            .onAnimationEnd(null)
    }

    @Test
    fun homeListPagesOnScrollRefreshesOnPullAndOpensDetails() {
        val a = loaded(launch())
        val rv = a.binding.rv
        val adapter = rv.adapter!!
        // 12 apps (page size 20 takes them all) with a banner after every fourth.
        assertEquals(15, adapter.itemCount)
        // 12 apps with a banner after each fourth gives apps at 0–3, banner 4, apps 5–8, banner 9,
        // apps 10–13, banner 14, so 15 items; view type 2 marks banners.
        assertEquals(listOf(4, 9, 14), (0 until 15).filter { adapter.getItemViewType(it) == 2 })
        // The category strip loads on its own, so it is waited for separately.
        waitUntil { a.binding.rvCategory.adapter!!.itemCount == 4 }

        // Scrolling to the end asks for page 2 (a loading row shows, then goes): past the catalog,
        // so nothing is added; asking page 1 again would duplicate the apps.
        val changes = ArrayList<String>()
        // Each notification is recorded in order: "+" for an insert, "-" for a removal, and the
        // item count for a full change, so the paging sequence can be compared as one list.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(start: Int, count: Int) { changes.add("+") }
            override fun onItemRangeRemoved(start: Int, count: Int) { changes.add("-") }
            override fun onChanged() { changes.add(adapter.itemCount.toString()) }
        })
        // The list must be laid out before scrollBy, or it has no children to scroll.
        holders(rv)
        rv.scrollBy(0, 100000)
        // The loading row is inserted, then removed, then a full change leaves the count at 15, so
        // page 2 added nothing.
        waitUntil { changes == listOf("+", "-", "15") }
        // The swipe layout only takes the drag when the list cannot scroll further up, so the list
        // goes back to the top and is laid out before pulling.
        rv.scrollToPosition(0)
        holders(rv)

        // Pull to refresh reloads page 1 in place of what was there.
        pull(a.binding.pullToRefresh)
        // "0" is the cleared list and "15" the reloaded page 1; takeLast skips the entries left
        // from the paging step.
        waitUntil { changes.takeLast(2) == listOf("0", "15") }
        assertEquals("Quick Notes", names(rv).first())

        // A tap on Sky Runner opens its details with the stored category name.
        holders(rv).filterIsInstance<ApkAdapter.APKListViewHolder>()[1].cardView.performClick()
        // The second app row is Sky Runner; its id 102 and category "Games" must reach the details
        // screen.
        val details = started(a)
        assertEquals(AppDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("Sky Runner", details.getStringExtra("title"))
        assertEquals(102, details.getIntExtra("app_id", 0))
        assertEquals("Games", details.getStringExtra("category"))
    }

    @Test
    fun categoriesFilterClearAndOpenTheirList() {
        val a = launch()
        val rv = a.binding.rvCategory
        waitUntil { rv.adapter!!.itemCount == 4 }
        // The match ignores case, so "GA" keeps only Games out of the four categories.
        a.binding.etCatSearchByName.setText("GA")
        waitUntil { rv.adapter!!.itemCount == 1 }
        a.binding.clearCatText.performClick()
        waitUntil { rv.adapter!!.itemCount == 4 }
        assertEquals("", a.binding.etCatSearchByName.text.toString())

        (holders(rv)[1] as CategoryAdapter.CategoryViewHolder).itemLayout.performClick()
        // Holder 1 is Games; its category id 2 travels under the "app_id" key.
        val list = started(a)
        assertEquals(AppListByCategoryActivity::class.java.name, list.component!!.className)
        assertEquals("Games", list.getStringExtra("title"))
        assertEquals(2, list.getIntExtra("app_id", 0))
    }

    @Test
    fun searchOpensSearchWithTheTextAndDownloadsOpensTheAppList() {
        val a = launch()
        // With empty search text the button starts nothing.
        a.binding.searchBtn.performClick()
        assertNull(shadowOf(a).nextStartedActivity)
        // The padded text is trimmed to "sky" before it is passed to SearchActivity.
        a.binding.etSearchByName.setText(" sky ")
        a.binding.searchBtn.performClick()
        val search = shadowOf(a).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, search.component!!.className)
        assertEquals("sky", search.getStringExtra("title"))
        a.binding.clearText.performClick()
        assertEquals("", a.binding.etSearchByName.text.toString())

        a.binding.actionDown.performClick()
        assertEquals(AppListActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun listCategoryAndVersionLoadsEndTheirLoadingStatus() {
        // Each load runs on a fresh view model, so a status can only come from that call: LOADING
        // is set at once and SUCCESS once the response arrives.
        listOf<AegisViewModel.() -> Unit>({ callAPKAPI(1, 20, false) }, { callCategoryListAPI(false) }, { callVersionDetailAPI(false) }).forEach { call ->
            val vm = AegisViewModel().apply(call)
            assertEquals(Resource.Status.LOADING, vm.liveResourceFlow.value)
            waitUntil { vm.liveResourceFlow.value == Resource.Status.SUCCESS }
        }
    }

    @Test
    fun aTopicTheUserLeftIsNotSubscribedAgainByTheNextScreen() {
        // Firebase's pending topic operations ("S!topic", "U!topic") in order, as its topic store holds them.
        fun queue(): List<*> {
            // TopicsStore keeps its instance behind a static weak reference; the !! needs the
            // store to exist, which the launches ensure.
            val store = (Class.forName("com.google.firebase.messaging.TopicsStore").getDeclaredField("topicsStoreWeakReference")
                .apply { isAccessible = true }.get(null) as WeakReference<*>).get()!!
            val ops = store.javaClass.getDeclaredField("topicOperationsQueue").apply { isAccessible = true }.get(store)
            // toList copies the queued entries, each a topic prefixed with "S!" for subscribe or
            // "U!" for unsubscribe.
            return ops.javaClass.getDeclaredMethod("toList").apply { isAccessible = true }.invoke(ops) as List<*>
        }
        launch()
        FirebaseMessaging.getInstance().unsubscribeFromTopic("OFFERS")
        launch()
        // "marker" is queued after anything the second launch asked for, so once it is last, that
        // launch's requests are already in the queue.
        FirebaseMessaging.getInstance().subscribeToTopic("marker")
        waitUntil { queue().lastOrNull() == "S!marker" }
        // If the second launch had subscribed to OFFERS again, its last OFFERS entry would be
        // "S!OFFERS" rather than the unsubscribe.
        assertEquals("U!OFFERS", queue().last { (it as String).endsWith("!OFFERS") })
    }

    @Test
    fun newerServerVersionShowsUpdateIconThatOpensTheDialog() {
        val a = launch()
        // The server's version code 2 is above the manifest's 1.
        waitUntil { a.binding.newUpdate.visibility == View.VISIBLE }
        a.binding.newUpdate.performClick()
        val dialog = ShadowDialog.getLatestDialog() as UpdateAppDialog
        assertTrue(dialog.isShowing)
        // The dialog carries the server's version name 1.1.0 and its priority 2.
        assertTrue(dialog.msg.contains("1.1.0"))
        assertEquals(2, dialog.priority)
        dialog.binding.btnCancel.performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun disclaimerShowsAtEachStartUntilAccepted() {
        fun disclaimer() = ShadowDialog.getShownDialogs().filterIsInstance<DisclaimerAppDialog>().last().also { assertTrue(it.isShowing) }
        launch()
        assertEquals(app.getString(R.string.disclaimer_message), disclaimer().txtMsg.text.toString())
        // Cancel does not record acceptance, so the next launch shows the disclaimer again.
        disclaimer().btnCancel.performClick()
        launch()
        disclaimer().btnOk.performClick()
        // The count is taken before the third launch so only dialogs shown after it are checked.
        val shown = ShadowDialog.getShownDialogs().size
        launch()
        assertTrue(ShadowDialog.getShownDialogs().drop(shown).none { it is DisclaimerAppDialog })
    }

    @Test
    fun notificationTapRoutesByItsFields() {
        // Absent message fields reach the bundle as "null", as AppFirebaseMessagingService sends them.
        fun open(appId: String = "null", apkPath: String = "null", link: String = "null") = launch(
            Intent(app, MainActivity::class.java).putExtras(AppUtils.getNotificationBundle("Hello", "Body", "topic", "null",
                "null", appId, "1.1.0", "<p>notes</p>", apkPath, "3", link))
        )

        // An APK path routes to the update dialog; its release note and the priority "3", parsed
        // to 3, come from the bundle.
        open(apkPath = server.url("/files/apk/apkresult-v1.1.0.apk"))
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<UpdateAppDialog>().single()
        assertEquals("<p>notes</p>", dialog.releaseNote)
        assertEquals(3, dialog.priority)

        // A link routes to ExternalBrowserActivity with the link, the title and the notification
        // flag.
        val a = open(link = "https://example.org/news")
        val browser = shadowOf(a).nextStartedActivity
        assertEquals(ExternalBrowserActivity::class.java.name, browser.component!!.className)
        assertEquals("https://example.org/news", browser.getStringExtra("link"))
        assertEquals("Hello", browser.getStringExtra("title"))
        assertTrue(browser.getBooleanExtra("isNotification", false))

        // An app id routes to details and stays a String here, unlike the Int the home list sends.
        val b = open(appId = "102")
        val details = shadowOf(b).nextStartedActivity
        assertEquals(AppDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("102", details.getStringExtra("app_id"))
        assertTrue(details.getBooleanExtra("isNotification", false))
    }

    @Test
    fun sharedLinkOpensDetailsByCode() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/en/sky-runner"))
        // The manifest's intent filter must resolve this link to MainActivity.
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        // The link's last path segment, "sky-runner", becomes code_name, and isQRCode marks the
        // route.
        val details = shadowOf(launch(Intent(link).setClass(app, MainActivity::class.java))).nextStartedActivity
        assertEquals(AppDetailsActivity::class.java.name, details.component!!.className)
        assertTrue(details.getBooleanExtra("isQRCode", false))
        assertEquals("sky-runner", details.getStringExtra("code_name"))
    }

    @Test
    fun offlineHomeShowsTheShippedListThenTheLastOnlineOne() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val network = shadowOf(cm)
        // The online network info is kept so it can be restored; a null active network means
        // offline.
        @Suppress("DEPRECATION") val online = cm.activeNetworkInfo
        network.setActiveNetworkInfo(null)
        // Nothing cached yet: assets/default/home.json's four apps and one banner.
        assertEquals(5, loaded(launch()).binding.rv.adapter!!.itemCount)

        network.setActiveNetworkInfo(online)
        // One online launch stores the fetched list, and the offline launch that follows shows
        // those 15 rows instead of the shipped 5.
        loaded(launch())
        network.setActiveNetworkInfo(null)
        val a = loaded(launch())
        assertEquals(15, a.binding.rv.adapter!!.itemCount)
        assertTrue(names(a.binding.rv).contains("Sky Runner"))
    }
}
