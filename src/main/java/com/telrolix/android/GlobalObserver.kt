/*
 * Decides, per event, whether to send it through the handler list now or queue it through
 * ServiceHandler for later sending, using the flags in the supplied AnalyticsEvents. The dispatch
 * handler, service handler and repository are each built once per instance from the same context.
 * While no internet connection is reported, nothing happens at all: the event is neither sent nor
 * stored.
 */
package com.telrolix.android

import android.content.Context

import com.telrolix.android.handler.DispatchHandler
import com.telrolix.android.handler.HandlerObserver
import com.telrolix.android.handler.ServiceHandler
import com.telrolix.android.local.AppRepository
import com.telrolix.android.local.sharedpreference.AppPreferenceDataSource
import com.telrolix.android.model.AnalyticsEvents
import com.telrolix.android.utils.Events
import com.telrolix.android.utils.Utils

class GlobalObserver(
    private val context: Context,
    private val analyticsEvents: AnalyticsEvents,
    private val handler: List<HandlerObserver>
) : EventObserver {

    private var dispatchHandler: DispatchHandler = DispatchHandler(context, handler)
    private var serviceHandler: ServiceHandler = ServiceHandler(context)
    private var appRepository: AppRepository = AppRepository(AppPreferenceDataSource(context))

    override fun sendEvents(events: Events, args: Array<String>) {
        if (Utils.isInternetAvailable(context)) {
            // A true flag sends the event through the handlers at once. A false flag stores it
            // through the service instead.
            if (isSentLive(events, analyticsEvents)) {
                dispatchHandler.sendEvent(events, args)
            } else {
                serviceHandler.insert(appRepository, events, args)
            }
        }
    }

    private fun isSentLive(events: Events, analyticsEvents: AnalyticsEvents): Boolean {

        return when (events) {
            Events.INSTALL -> analyticsEvents.INSTALL
            Events.CLICK -> analyticsEvents.CLICK
            Events.LOGIN -> analyticsEvents.LOGIN
            Events.REGISTER -> analyticsEvents.REGISTER
            Events.NAVIGATION -> analyticsEvents.NAVIGATION
            Events.IMPRESSION -> analyticsEvents.IMPRESSION
            // VIEW_NOTIFICATION has no flag of its own and follows the IMPRESSION flag.
            Events.VIEW_NOTIFICATION -> analyticsEvents.IMPRESSION
            Events.APP_LAUNCH -> analyticsEvents.APP_LAUNCH
        }
    }
}
