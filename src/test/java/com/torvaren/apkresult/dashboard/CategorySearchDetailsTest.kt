/*
 * Drives the category list, search and details screens under Robolectric against the stub server.
 * The helpers start an activity with typed extras, store the server's categories, read row titles
 * from a laid-out list, scroll to the end and wait for the load that follows, and tap a row to
 * capture the activity it starts. The tests cover paging, filtering inside the loaded list,
 * clearing, pull to refresh and opening details. For the details page they also cover its texts,
 * web views and share and download buttons, back navigation after opening by code or notification,
 * and the error dialog for an unknown app.
 */
package com.torvaren.apkresult.dashboard

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import com.telrolix.android.database.CategoryData
import com.telrolix.android.handler.ServiceHandler
import com.torvaren.apkresult.AppTestSupport
import com.torvaren.apkresult.R
import com.torvaren.apkresult.base.BaseApplication
import com.torvaren.apkresult.dashboard.category.AppListByCategoryActivity
import com.torvaren.apkresult.dashboard.details.AppDetailsActivity
import com.torvaren.apkresult.dashboard.downloader.DownloadActivity
import com.torvaren.apkresult.dashboard.search.SearchActivity
import com.torvaren.apkresult.network.ApiClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class CategorySearchDetailsTest : AppTestSupport() {
    private val app get() = ApplicationProvider.getApplicationContext<BaseApplication>()

    private fun <T : Activity> launch(cls: Class<T>, vararg extras: Pair<String, Any>): T {
        val i = Intent(app, cls)
        // Int and Boolean keep their types, so getIntExtra and getBooleanExtra can read them.
        // Anything else goes in as a string, e.g. app_id "105" in the notification test.
        for ((k, v) in extras) when (v) {
            is Int -> i.putExtra(k, v)
            is Boolean -> i.putExtra(k, v)
            else -> i.putExtra(k, v.toString())
        }
        // setup runs create, start, post-create, resume and visible, so the screen has begun its
        // first load when this returns.
        return Robolectric.buildActivity(cls, i).setup().get()
    }

    /** Stores the server's categories as MainActivity does. */
    private fun storeCategories() {
        val handler = ServiceHandler(app)
        // execute makes the request on the test thread; the !! fails the test if the server sends
        // no body.
        ApiClient.apiInterface.getListCates().execute().body()!!
            .forEach { handler.insertCategory(CategoryData(id = it.id!!, code = it.name.toString())) }
        // Waits for id 4, Education, so the stored categories can be read before an activity looks
        // them up.
        waitUntil { handler.getCategoryName(4) == "Education" }
    }

    /** The app names shown by [rv] laid out 1080 x [height] pixels. */
    private fun names(rv: RecyclerView, height: Int = 20000): List<String> {
        // Exact specs give a 1080-pixel width and the given height, so only rows fitting that
        // height are created: the default 20000 fits every row, 300 only the first few.
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, height)
        // Rows with no tvTitle view are skipped by mapNotNull.
        return (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(R.id.tvTitle)?.text?.toString() }
    }

    /** Scrolls [rv] (shown in a short box) to its end, as a user's swipe would, and waits for the page it asks for. */
    private fun scrollToEnd(rv: RecyclerView, shimmer: View) {
        // A 300-pixel layout makes the list shorter than its content, so the scroll below has room
        // to move.
        names(rv, 300)
        // A 2000-pixel scroll reaches the end and triggers load-more. The shimmer must be visible
        // at once, before the next page arrives.
        rv.scrollBy(0, 2000)
        assertEquals(View.VISIBLE, shimmer.visibility)
        waitUntil { shimmer.visibility == View.GONE }
    }

    private fun tapRow(rv: RecyclerView, pos: Int): Intent {
        // Laying out at full height makes sure the holder for pos exists.
        names(rv)
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(R.id.itemLayout).performClick()
        val shadow = shadowOf(app)
        // peek does not consume the recorded start; nextStartedActivity then takes it off the
        // queue.
        waitUntil { shadow.peekNextStartedActivity() != null }
        return shadow.nextStartedActivity
    }

    @Test
    fun categoryListsPagesFiltersRefreshesAndOpensDetails() {
        storeCategories()
        // app_id 2 is the Games category; the three games are expected in the server's order.
        val a = launch(AppListByCategoryActivity::class.java, "title" to "Games", "app_id" to 2)
        val rv = a.binding.rvAppListByCategory
        val games = listOf("Sky Runner", "Chess Club", "Tower Siege")
        waitUntil { names(rv) == games }

        // The server has no more games, so the load-more request adds no rows.
        scrollToEnd(rv, a.binding.shimmer)
        assertEquals(games, names(rv))

        // Filtering ignores case: "CHESS" keeps Chess Club, and "tower" below keeps Tower Siege.
        a.binding.etSearchByName.setText("CHESS")
        waitUntil { names(rv) == listOf("Chess Club") }
        a.binding.clearText.performClick()
        assertEquals("", a.binding.etSearchByName.text.toString())
        waitUntil { names(rv) == games }
        a.binding.etSearchByName.setText("tower")
        waitUntil { names(rv) == listOf("Tower Siege") }
        // An empty box brings the whole loaded list back, as clearText does.
        a.binding.etSearchByName.setText("") // as when the text is deleted
        waitUntil { names(rv) == games }

        // SwipeRefreshLayout has no public call that fires its listener, so the private field
        // mListener is read by reflection and called as a pull would.
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (pull.get(a.binding.pullToRefresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Refresh shows the shimmer until the reloaded page arrives.
        assertEquals(View.VISIBLE, a.binding.shimmer.visibility)
        waitUntil { a.binding.shimmer.visibility == View.GONE }
        assertEquals(games, names(rv))
        scrollToEnd(rv, a.binding.shimmer) // paging resumes after each page
        assertEquals(games, names(rv))

        // Row 1 is Chess Club; its intent must carry the title, the category name and app id 104.
        val details = tapRow(rv, 1)
        assertEquals(AppDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("Chess Club", details.getStringExtra("title"))
        assertEquals("Games", details.getStringExtra("category"))
        assertEquals(104, details.getIntExtra("app_id", 0))
    }

    @Test
    fun searchShowsPagesSearchesTheBoxFiltersAndOpensDetails() {
        // Search opens with "ch" as both the query and the box text, and the server returns two
        // matches.
        val a = launch(SearchActivity::class.java, "title" to "ch")
        val rv = a.binding.rvSearch
        waitUntil { names(rv) == listOf("Chess Club", "Chat Wave") }
        assertEquals("ch", a.binding.etSearchByName.text.toString())

        scrollToEnd(rv, a.binding.shimmer)
        assertEquals(listOf("Chess Club", "Chat Wave"), names(rv))

        // Typing filters only the loaded rows: of the two, only Chat Wave contains "a".
        a.binding.etSearchByName.setText("a")
        waitUntil { names(rv) == listOf("Chat Wave") }
        // The search button sends the box text to the server and replaces the list with the five
        // matches for "a".
        a.binding.searchBtn.performClick()
        waitUntil { names(rv) == listOf("Chat Wave", "Word Master", "Math Quest", "Battery Guard", "Star Map") }
        // Filters the new results locally: "er" keeps Word Master and Battery Guard.
        a.binding.etSearchByName.setText("er")
        waitUntil { names(rv) == listOf("Word Master", "Battery Guard") }

        val details = tapRow(rv, 1)
        assertEquals(AppDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("Battery Guard", details.getStringExtra("title"))
        // Read as a Serializable and compared with 109, so the search screen passes app_id as an
        // Int extra.
        assertEquals(109, details.getSerializableExtra("app_id"))
    }

    @Test
    fun loadMoreClearAndRefreshKeepTheSearchedTermAndBackLeaves() {
        val a = launch(SearchActivity::class.java, "title" to "ch")
        val rv = a.binding.rvSearch
        waitUntil { names(rv) == listOf("Chess Club", "Chat Wave") }
        // pageSize is private. Setting it to 2 by reflection makes each server page two rows long,
        // so paging shows with few apps.
        SearchActivity::class.java.getDeclaredField("pageSize").apply { isAccessible = true }.setInt(a, 2)
        a.binding.etSearchByName.setText("a")
        a.binding.searchBtn.performClick()
        val firstPage = listOf("Chat Wave", "Word Master")
        waitUntil { names(rv) == firstPage }
        scrollToEnd(rv, a.binding.shimmer)
        // The second page appends the next two matches for "a".
        assertEquals(firstPage + listOf("Math Quest", "Battery Guard"), names(rv))
        // Clearing after a search returns to the first page of the searched term, not to the
        // starting "ch" results.
        a.binding.clearText.performClick()
        waitUntil { names(rv) == firstPage }
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (pull.get(a.binding.pullToRefresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { a.binding.shimmer.visibility == View.GONE }
        // Refresh also reloads only the first page of "a".
        assertEquals(firstPage, names(rv))
        a.onBackPressedDispatcher.onBackPressed()
        // Back with nothing else open finishes the activity.
        assertTrue(a.isFinishing)
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun detailsByIdShowTheAppShareAndDownload() {
        storeCategories()
        // app_id as an Int and isNotification false open details by id with the ordinary back
        // path.
        val a = launch(AppDetailsActivity::class.java, "title" to "Quick Notes", "category" to "Tools", "app_id" to 101, "isNotification" to false)
        // The category name comes from the stored categories, so this waits for it before checking
        // the other fields.
        waitUntil { text(a, R.id.appCat) == "Tools" }
        assertEquals("Quick Notes for Android Free Download", text(a, R.id.tvTitle))
        assertEquals("4.5", text(a, R.id.tvRatingText))
        assertEquals("(1280)", text(a, R.id.tvRatingOutOf))
        assertEquals("3.2.0 for Android", text(a, R.id.tvVersion))
        assertEquals("May 12, 2024", text(a, R.id.tvUpdatedDate))
        // Glide keeps its request on the view under this tag. Its text must contain model= with
        // the logo URL, built from the apkresult.logo.url property and the app id.
        val logo = a.findViewById<View>(R.id.appLogo).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
        assertTrue(logo.toString(), logo.toString().contains("model=" + server.url("/Logos/101.png")))
        // The shadow WebView records the last loadDataWithBaseURL call, so the HTML is read
        // without rendering.
        fun html(id: Int) = shadowOf(a.findViewById<WebView>(id)).lastLoadDataWithBaseURL.data
        assertTrue(html(R.id.appDetailWebView).contains("<p>Write <b>notes</b> and checklists in a few taps.</p>"))
        assertTrue(html(R.id.whatsNewWebView).contains("<li>Dark theme</li>"))

        val shadow = shadowOf(a)
        a.findViewById<View>(R.id.actionShare).performClick()
        // Share starts a chooser; the ACTION_SEND intent itself sits in the chooser's
        // EXTRA_INTENT.
        val share = shadow.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("https://share.example/en/quick-notes", share.getStringExtra(Intent.EXTRA_TEXT))

        // Both download buttons must start DownloadActivity with the same app id and category.
        for (button in listOf(R.id.btnDownloadAPK, R.id.btnDownloadAPK2)) {
            a.findViewById<View>(button).performClick()
            val download = shadow.nextStartedActivity
            assertEquals(DownloadActivity::class.java.name, download.component!!.className)
            assertEquals(101, download.getSerializableExtra("app_id"))
            assertEquals("Tools", download.getStringExtra("category"))
        }
        a.onBackPressedDispatcher.onBackPressed()
        assertTrue(a.isFinishing)
        // Back from a page opened by id starts no activity, unlike the code and notification
        // launches below.
        assertEquals(null, shadow.nextStartedActivity)
    }

    @Test
    fun detailsPagesGoBackWithoutReloadingAndOtherLinksLeaveNoLoader() {
        val a = launch(AppDetailsActivity::class.java, "title" to "Quick Notes", "app_id" to 101, "isNotification" to false)
        val about = a.findViewById<WebView>(R.id.appDetailWebView)
        // Waits until the about page has loaded and the latest dialog has closed.
        waitUntil { shadowOf(about).lastLoadDataWithBaseURL != null && ShadowDialog.getLatestDialog()?.isShowing == false }
        for (web in listOf(about, a.findViewById(R.id.whatsNewWebView))) {
            val shown = shadowOf(web).lastLoadDataWithBaseURL.data
            // Reporting history makes the back key call goBack instead of leaving the page.
            shadowOf(web).setCanGoBack(true)
            // The key listener is private to View's listener info, so it is read by reflection and
            // given a back-key release.
            val onKey = ReflectionHelpers.getField<View.OnKeyListener>(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener")
            assertTrue(onKey.onKey(web, KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)))
            assertEquals(1, shadowOf(web).goBackInvocations)
            // goBack runs once and the HTML is not loaded again, so the last loaded data is
            // unchanged.
            assertEquals(shown, shadowOf(web).lastLoadDataWithBaseURL.data)
        }
        // With checkActivities(true), startActivity throws for intents nothing resolves, as on a
        // device without these apps.
        shadowOf(app).checkActivities(true) // no app handles these links
        for (url in listOf("intent://scan#Intent;scheme=zxing;end", "whatsapp://send?text=Hi", "market://details?id=x", "mailto:", "sms:", "tel:555")) {
            // Each non-web scheme must be handled by the client (true) and must leave no dialog
            // showing, even though no app takes it.
            assertTrue(url, shadowOf(about).webViewClient.shouldOverrideUrlLoading(about, url))
            assertFalse(url, ShadowDialog.getLatestDialog().isShowing)
        }
    }

    @Test
    fun detailsFromNotificationOrLinkGoBackToHome() {
        storeCategories()
        // Opened by app code instead of id; the category still resolves from the stored
        // categories.
        val byCode = launch(AppDetailsActivity::class.java, "isQRCode" to true, "code_name" to "sky-runner")
        waitUntil { text(byCode, R.id.appCat) == "Games" }
        assertEquals("Sky Runner", byCode.supportActionBar!!.title)
        byCode.onBackPressedDispatcher.onBackPressed()
        // Back from a page opened by code starts MainActivity and finishes this one.
        assertEquals(MainActivity::class.java.name, shadowOf(byCode).nextStartedActivity.component!!.className)
        assertTrue(byCode.isFinishing)

        // Here app_id is the string "105", yet the page still loads Chat Wave.
        val fromPush = launch(AppDetailsActivity::class.java, "title" to "New", "app_id" to "105", "isNotification" to true)
        waitUntil { text(fromPush, R.id.appCat) == "Social" }
        assertEquals("Chat Wave for Android Free Download", text(fromPush, R.id.tvTitle))
        // The up button, android.R.id.home, also leads to MainActivity for a notification launch.
        fromPush.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertEquals(MainActivity::class.java.name, shadowOf(fromPush).nextStartedActivity.component!!.className)
        assertTrue(fromPush.isFinishing)
    }

    @Test
    fun unknownAppShowsTheServersMessage() {
        launch(AppDetailsActivity::class.java, "title" to "Gone", "app_id" to 999, "isNotification" to false)
        // Waits for the dialog's message view; the expected text is the message the server returns
        // for id 999.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message) != null }
        assertEquals("App 999 not found", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }
}
