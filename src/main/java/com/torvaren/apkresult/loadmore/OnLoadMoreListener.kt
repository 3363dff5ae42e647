package com.torvaren.apkresult.loadmore

/**
 * Called by RecyclerViewLoadMoreScrollNew when the list is scrolled near its end.
 */
interface OnLoadMoreListener {
    fun onLoadMore()
}
