package com.torvaren.apkresult.model

import android.graphics.drawable.Drawable

/**
 * icon takes part in equals and hashCode, so copies holding different Drawable objects may not
 * compare equal.
 */
data class AppInfo(
        val appName: String,
        val packageName: String,
        val icon: Drawable,
        val isAd: Boolean // Whether the app is an AD app
)
