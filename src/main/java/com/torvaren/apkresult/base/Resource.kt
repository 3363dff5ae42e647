package com.torvaren.apkresult.base

/**
 * Holds the load states that screens observe through liveResourceFlow.
 */
class Resource {
    enum class Status {
        NONE,
        LOADING,
        SUCCESS,
        ERROR
    }
}
