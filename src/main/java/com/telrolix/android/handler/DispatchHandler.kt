package com.telrolix.android.handler

import android.content.Context
import com.telrolix.android.utils.Events

/**
 * Hands each live event to every handler, in list order.
 */
class DispatchHandler(private val context: Context, private val handler: List<HandlerObserver>) {

    fun sendEvent(events: Events, args: Array<String>) {
        for (observer in handler) {
            observer.sendEvent(context, events, args)
        }
    }
}
