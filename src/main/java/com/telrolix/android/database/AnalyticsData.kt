package com.telrolix.android.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One analytics event stored to be sent later. Columns follow ServiceBuilder's order; ids is the
 * local key the sent rows are deleted by.
 */
@Entity(tableName = "analytics_data")
data class AnalyticsData(
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = "ids")
        val ids: Int,
        val version: String,
        val timestamp: String,
        val platform: String,
        val appVersion: String,
        val deviceName: String,
        val deviceOS: String,
        val deviceCountry: String,
        val event: String,
        val item: String,
        val itemDesc: String,
        val sourceComponentId: String,
        val destinationPageId: String,
        val sourcePageId: String,
        val dWell: String,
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
        val vendor: String,
        val tmUserId: String
)
