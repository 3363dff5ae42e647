package com.torvaren.apkresult.coroutines

/**
 * Receives the components a page was built from.
 */
interface ComponentListener {
    fun readyComponents(componentList: List<Any>)
}
