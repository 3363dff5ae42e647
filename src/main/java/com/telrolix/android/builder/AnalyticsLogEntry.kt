package com.telrolix.android.builder

/**
 * The JSON form of one AnalyticsProto entry, only logged by ProtoBuilder. Fields are in the
 * order of ProtoBuilder's constructor call.
 */
data class AnalyticsLogEntry(
        val version: String,
        val timestamp: String,
        val platform: String,
        val appVersion: String,
        val event: String,
        val destinationPageId: String,
        val sourcePageId: String,
        val sourceComponentId: String,
        val item: String,
        val itemdesc: String,
        val vendor: String,
        val imageUrl: String,
        val imageId: String,
        val purchaseType: String,
        val purchaseAmount: String,
        val purchaseCurrency: String,
        val advertisementId: String,
        val userId: String,
        val appState: String,
        val sessionStart: String,
        val sessionEnd: String,
        val sessionDuration: String,
        val lat: String,
        val lng: String,
        val dWell: String,
        val tmUserId: String
)
