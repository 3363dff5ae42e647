package com.telrolix.android

import com.telrolix.android.utils.Events

/**
 * Receives every analytics event; GlobalObserver decides whether it is sent or stored.
 */
interface EventObserver {
    fun sendEvents(events: Events, args: Array<String>)
}
