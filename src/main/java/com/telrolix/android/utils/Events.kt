package com.telrolix.android.utils

/**
 * Analytics event types. The name is what gets sent and stored as the event.
 */
enum class Events {
    INSTALL,
    CLICK,
    LOGIN,
    REGISTER,
    NAVIGATION,
    IMPRESSION,
    VIEW_NOTIFICATION,
    APP_LAUNCH
}
