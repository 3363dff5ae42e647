/*
 * Enumerates five topics; reordering them changes their ordinals.
 */
package com.torvaren.apkresult.utils

enum class Topic {
    APP_UPDATE,
    APK_NEWS,
    OFFERS,
    PROMOTIONS,
    NEW_APP
}
