package com.telrolix.android.analytics

import android.content.Context
import android.util.Log
import com.telrolix.android.EventObserver
import com.telrolix.android.GlobalObserver
import com.telrolix.android.database.AnalyticsDatabase
import com.telrolix.android.handler.HandlerObserver
import com.telrolix.android.model.AnalyticsEvents
import com.telrolix.android.utils.Events
import com.telrolix.android.utils.Utils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The app's entry to analytics: live events go to GlobalObserver, and the rows stored while a
 * flag was off are sent later, as one batch, when the manager is created.
 */
class AnalyticsManager(
    private val context: Context,
    analyticsEvents: AnalyticsEvents,
    private val handler: List<HandlerObserver>
) {
    private val eventObserver: EventObserver = GlobalObserver(context, analyticsEvents, handler)

    init {
        sendLater()
    }

    fun sendEvents(events: Events, args: Array<String>) {
        eventObserver.sendEvents(events, args)
    }

    /**
     * With a network, hands up to BATCH_SIZE stored rows to every handler's sendEvents; the handler
     * that posts them deletes them once the server accepted them, so rows of a failed post stay
     * for the next sendLater.
     */
    fun sendLater() {
        if (!Utils.isInternetAvailable(context)) return
        GlobalScope.launch {
            val dao = AnalyticsDatabase.getInstance(context).getAnalyticsDao()
            val analyticData = dao.getAnalyticData(BATCH_SIZE)
            if (analyticData.isNotEmpty()) {
                handler.forEach { it.sendEvents(analyticData) }
                Log.i("sendLater", "${analyticData.size} rows handed on")
            }
        }
    }

    companion object {
        private const val BATCH_SIZE = 500
    }
}
