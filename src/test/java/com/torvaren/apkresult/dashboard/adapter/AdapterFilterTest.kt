/*
 * Robolectric tests give ApkAdapter, ApkSearchAdapter and CategoryAdapter a backing ArrayList to
 * write into, then filter them and read that list. The filter publishes its result asynchronously,
 * so the filter helper pumps the main looper until the listener fires. Further tests check pages
 * added while filtered, loading rows, and a search row bound twice.
 */
package com.torvaren.apkresult.dashboard.adapter

import android.content.Context
import android.widget.Filterable
import androidx.test.core.app.ApplicationProvider
import com.torvaren.apkresult.listener.ClickListener
import com.torvaren.apkresult.model.ApkDataModel
import com.torvaren.apkresult.model.CategoryDataModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import android.widget.FrameLayout
import com.torvaren.apkresult.base.BaseApplication
import com.torvaren.apkresult.listener.DownloadClickListener
import com.torvaren.apkresult.model.APKListData

/** The list filters: case-insensitive name match, a banner after every fourth match, empty text restores. */
@RunWith(RobolectricTestRunner::class)
class AdapterFilterTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * A no-op listener, since no test here clicks a row.
     */
    private val click = object : ClickListener {
        override fun onClickAction(action: ApkDataModel, title: String) {}
        override fun onCategoryClickAction(action: CategoryDataModel, title: String) {}
    }

    /** Nine "Tool" apps, two others and a banner row, as the home list holds them. */
    private val apps = (1..9).map { ApkDataModel(id = it, name = "Tool $it") } +
        listOf(ApkDataModel(id = 10, name = "Game"), ApkDataModel(isAd = true), ApkDataModel(id = 11, name = "Chat TOOLS"))

    /**
     * Results are posted to the main looper, so the loop idles it every 10 ms until the listener
     * sets done, for at most 5 s; on a timeout it just returns and the assert that follows fails.
     */
    private fun filter(adapter: Filterable, text: String) {
        var done = false
        adapter.filter.filter(text) { done = true }
        val end = System.currentTimeMillis() + 5000
        while (!done && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    }

    /** Rows as "name" or "AD". */
    private fun rows(list: List<ApkDataModel>) = list.map { if (it.isAd) "AD" else it.name }

    /**
     * "  tool " is trimmed and matched ignoring case, which keeps Tool 1–9 and Chat TOOLS and
     * drops Game and the old ad. New banners after the 4th and 8th match make 12 rows. "chat"
     * matches once, too few for a banner, and "" brings back the original list with its ad in
     * place.
     */
    private fun appFilterRules(adapter: Filterable, list: List<ApkDataModel>) {
        filter(adapter, "  tool ")
        assertEquals((1..4).map { "Tool $it" } + "AD" + (5..8).map { "Tool $it" } + "AD" + listOf("Tool 9", "Chat TOOLS"), rows(list))
        filter(adapter, "chat")
        assertEquals(listOf("Chat TOOLS"), rows(list))
        filter(adapter, "")
        assertEquals(rows(apps), rows(list))
    }

    @Test
    fun homeListFilter() {
        val list = ArrayList<ApkDataModel>()
        appFilterRules(ApkAdapter(click, list).apply { mcontext = context; addData(apps) }, list)
    }

    @Test
    fun searchListFilter() {
        val list = ArrayList<ApkDataModel>()
        appFilterRules(ApkSearchAdapter(click, list).apply { mcontext = context; addData(apps) }, list)
    }

    @Test
    fun categoryFilter() {
        val list = ArrayList<CategoryDataModel>()
        val adapter = CategoryAdapter(click, list)
        adapter.addData(listOf(CategoryDataModel(1, "Tools"), CategoryDataModel(2, "Games"), CategoryDataModel(3, "Toolbox")))
        // Category filtering trims and ignores case as well but adds no banners; "zz" leaves an
        // empty list.
        filter(adapter, " TOOL ")
        assertEquals(listOf("Tools", "Toolbox"), list.map { it.name })
        filter(adapter, "zz")
        assertEquals(0, adapter.itemCount)
        filter(adapter, "")
        assertEquals(listOf("Tools", "Games", "Toolbox"), list.map { it.name })
    }

    @Test
    fun pageAddedWhileFilteredComesBackWithTheOthersWhenTheTextIsCleared() {
        val home = ArrayList<ApkDataModel>()
        val search = ArrayList<ApkDataModel>()
        val homeAdapter = ApkAdapter(click, home).apply { mcontext = context; addData(apps) }
        val searchAdapter = ApkSearchAdapter(click, search).apply { mcontext = context; addData(apps) }
        filter(homeAdapter, "chat")
        filter(searchAdapter, "chat")
        // A page added while filtered must go into the unfiltered copy too, or clearing the text
        // would drop it.
        homeAdapter.addData(listOf(ApkDataModel(id = 12, name = "Notes")))
        searchAdapter.addData(listOf(ApkDataModel(id = 12, name = "Notes")))
        filter(homeAdapter, "")
        filter(searchAdapter, "")
        assertEquals(rows(apps) + "Notes", rows(home))
        assertEquals(rows(apps) + "Notes", rows(search))
    }

    @Test
    fun loadingRowsAreProgressRows() {
        val categories = CategoryAdapter(click, arrayListOf(CategoryDataModel(1, "Tools")))
        val versions = ApkDownloadListAdapter(object : DownloadClickListener {
            override fun onDownloadClickAction(action: APKListData, downloadStatus: Boolean) {}
        }, arrayListOf(APKListData(id = 1, version = "1.0")), BaseApplication.analyticManager!!, ApkDataModel(),
            (context as BaseApplication).kDownloader)
        // addLoadingView appends a row; idling runs any posted insert so the type of row 1 can be
        // read.
        categories.addLoadingView()
        versions.addLoadingView()
        shadowOf(Looper.getMainLooper()).idle()
        // Type 0 is a data row and 1 a loading row, in both adapters.
        assertEquals(listOf(0, 1), listOf(0, 1).map(categories::getItemViewType))
        assertEquals(listOf(0, 1), listOf(0, 1).map(versions::getItemViewType))
    }

    @Test
    fun searchRowReboundToAnAppWithoutRatingOrVersionShowsNoneOfTheLastOnes() {
        val adapter = ApkSearchAdapter(click, arrayListOf(ApkDataModel(id = 1, name = "A", rating = 4.5, version = "1.2"), ApkDataModel(id = 2, name = "B")))
        val holder = adapter.createViewHolder(FrameLayout(context), 0) as ApkSearchAdapter.APKListViewHolder
        // Binding app A and then app B to the same holder shows that B's missing rating and
        // version clear A's values to "", 0.0 and "".
        adapter.bindViewHolder(holder, 0)
        adapter.bindViewHolder(holder, 1)
        assertEquals(listOf("", "0.0", ""), listOf(holder.tvRatingText.text, holder.rating_bar_small.rating, holder.tvVersion.text).map { it.toString() })
    }
}
