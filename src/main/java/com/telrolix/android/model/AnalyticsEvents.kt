/*
 * Holds one mutable on/off flag per analytics event type, all enabled unless set otherwise.
 */
package com.telrolix.android.model

data class AnalyticsEvents(
    var CLICK: Boolean = true,
    var NAVIGATION: Boolean = true,
    var LOGIN: Boolean = true,
    var REGISTER: Boolean = true,
    var IMPRESSION: Boolean = true,
    var INSTALL: Boolean = true,
    var APP_LAUNCH: Boolean = true
)
