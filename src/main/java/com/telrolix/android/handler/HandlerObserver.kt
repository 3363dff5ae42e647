package com.telrolix.android.handler

import android.content.Context
import com.telrolix.android.database.AnalyticsData
import com.telrolix.android.utils.Events

/**
 * A destination for analytics: sendEvent gets one live event, sendEvents a batch of stored rows.
 */
interface HandlerObserver {
    fun sendEvent(context: Context, events: Events, args: Array<String>)
    fun sendEvents(analyticData: List<AnalyticsData>)
}
