/*
 * Fires a load-more callback when a RecyclerView scrolled downward shows an item within
 * visibleThreshold positions of the adapter's end. onScrolled reads the last visible position from
 * whichever of the three layout managers the constructor received. It then calls the listener once
 * and holds the isLoading flag until setLoaded clears it. setOnLoadMoreListener must run before
 * the first downward scroll reaches the threshold.
 */
package com.torvaren.apkresult.loadmore

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class RecyclerViewLoadMoreScrollNew : RecyclerView.OnScrollListener {
    private var mLayoutManager: RecyclerView.LayoutManager
    private var isLoading = false
    private var lastVisibleItem =0
    private var totalItemCount =0
    /**
     * Counted in items. The grid constructors multiply it by spanCount so it still covers six
     * rows; for example, 3 spans give 18.
     */
    private var visibleThreshold = 6
    /**
     * Because this is lateinit, reaching onLoadMore before setOnLoadMoreListener has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mOnLoadMoreListener: OnLoadMoreListener

    constructor(layoutManager:LinearLayoutManager){
        this.mLayoutManager = layoutManager
    }

    constructor(layoutManager: GridLayoutManager) {
        this.mLayoutManager = layoutManager
        visibleThreshold *= layoutManager.spanCount
    }

    constructor(layoutManager: StaggeredGridLayoutManager) {
        this.mLayoutManager = layoutManager
        visibleThreshold *= layoutManager.spanCount
    }

    fun setLoaded() {
        isLoading = false
    }

    /**
     * Returns the pending-load flag, which is true from a trigger until setLoaded.
     */
    fun getLoaded(): Boolean {
        return isLoading
    }

    fun setOnLoadMoreListener(mOnLoadMoreListener: OnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Upward and horizontal-only scrolls never trigger a load.
        if (dy <= 0) return
        totalItemCount = mLayoutManager.itemCount

        if (mLayoutManager is StaggeredGridLayoutManager) {
            val lastVisibleItemPositions =
                (mLayoutManager as StaggeredGridLayoutManager).findLastVisibleItemPositions(null)
            lastVisibleItem = getLastVisibleItem(lastVisibleItemPositions)
        } else if (mLayoutManager is GridLayoutManager) {
            lastVisibleItem =
                (mLayoutManager as GridLayoutManager).findLastVisibleItemPosition()
        } else if (mLayoutManager is LinearLayoutManager) {
            lastVisibleItem =
                (mLayoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        }
        // Example: 40 items, last visible position 22 and a threshold of 18 give 40 <= 40, so the
        // listener fires.
        if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
            // Blocks repeat calls on later scroll frames until the caller invokes setLoaded(),
            // which may already happen inside onLoadMore.
            isLoading = true
            mOnLoadMoreListener.onLoadMore()
        }
    }
    /**
     * Picks the largest last-visible position across staggered spans; for example, [7, 9, 8] gives
     * 9. An empty array gives 0.
     */
    private fun getLastVisibleItem(lastVisibleItemPositions: IntArray): Int {
        var maxPosition = 0
        for (i in lastVisibleItemPositions.indices) {
            if (i == 0) {
                maxPosition = lastVisibleItemPositions[i]
            } else if (lastVisibleItemPositions[i] > maxPosition) {
                maxPosition = lastVisibleItemPositions[i]
            }
        }
        return maxPosition
    }
}
