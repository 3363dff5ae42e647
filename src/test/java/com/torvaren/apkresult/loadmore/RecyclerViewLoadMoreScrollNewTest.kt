/*
 * Checks that RecyclerViewLoadMoreScrollNew calls its load-more listener once the last visible
 * position comes near the item count, and only once until setLoaded is called. Each test wraps a
 * layout manager subclass with a fixed count of 40 items, whose last visible position is read from
 * the mutable field last. scroll() sets that position and then calls onScrolled directly, so no
 * real layout or scrolling takes place. loads is shared by every scroller in a test, so each
 * assertion reads a running total.
 */
package com.torvaren.apkresult.loadmore

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecyclerViewLoadMoreScrollNewTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val rv = RecyclerView(context)
    /**
     * Read by the overridden layout managers as the last visible position, and set by scroll()
     * before each onScrolled call.
     */
    private var last = 0
    /**
     * Never reset within a test, so an assertion that expects the same number as before means no
     * new load happened.
     */
    private var loads = 0

    private fun listen(s: RecyclerViewLoadMoreScrollNew) = s.apply { setOnLoadMoreListener(object : OnLoadMoreListener { override fun onLoadMore() { loads++ } }) }
    /**
     * The default dy of 5 is a downward scroll; the test also expects that an upward dy never
     * loads.
     */
    private fun scroll(s: RecyclerViewLoadMoreScrollNew, to: Int, dy: Int = 5): Int { last = to; s.onScrolled(rv, 0, dy); return loads }

    @Test
    fun linearLoadsWithinSixItemsOfTheEndOncePerSetLoaded() {
        val s = listen(RecyclerViewLoadMoreScrollNew(object : LinearLayoutManager(context) {
            override fun getItemCount() = 40
            override fun findLastVisibleItemPosition() = last
        }))
        // 33 + 6 = 39, which is short of the 40 items, so nothing loads.
        assertEquals(0, scroll(s, 33))
        // Even at the very last item, an upward scroll does not load.
        assertEquals(0, scroll(s, 39, dy = -5))
        // 34 + 6 = 40, which reaches the item count, so the first load fires.
        assertEquals(1, scroll(s, 34))
        // The first load has not been marked done, so a second qualifying scroll does not call the
        // listener again.
        assertEquals(1, scroll(s, 36))
        s.setLoaded()
        // After setLoaded, the same position loads again.
        assertEquals(2, scroll(s, 36))
        // A listener that is done at once (setLoaded inside onLoadMore) leaves the next scroll free to load.
        s.setLoaded()
        // This listener marks itself loaded during the call, so the scrolls at 37 and 38 each
        // load, taking the total from 2 to 4.
        s.setOnLoadMoreListener(object : OnLoadMoreListener { override fun onLoadMore() { loads++; s.setLoaded() } })
        scroll(s, 37)
        assertEquals(4, scroll(s, 38))
    }

    @Test
    fun gridsScaleTheThresholdBySpansAndStaggeredTakesTheFurthestSpan() {
        // With 3 spans the threshold becomes 6 × 3 = 18: 21 + 18 = 39 does not load, while 22 + 18
        // = 40 does.
        val grid = listen(RecyclerViewLoadMoreScrollNew(object : GridLayoutManager(context, 3) {
            override fun getItemCount() = 40
            override fun findLastVisibleItemPosition() = last
        }))
        assertEquals(0, scroll(grid, 21))
        assertEquals(1, scroll(grid, 22))
        val staggered = listen(RecyclerViewLoadMoreScrollNew(object : StaggeredGridLayoutManager(2, VERTICAL) {
            override fun getItemCount() = 40
            // The scroller is expected to use the largest of the per-span positions (20, last, 3).
            // With 2 spans the threshold is 12, so 27 gives 39 and the total stays at 1 from the
            // grid, while 28 gives 40.
            override fun findLastVisibleItemPositions(into: IntArray?) = intArrayOf(20, last, 3)
        }))
        assertEquals(1, scroll(staggered, 27))
        assertEquals(2, scroll(staggered, 28))
    }
}
