package com.telrolix.android.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A finished download: id is the app's server id, title the file name, status e.g. "Completed",
 * whatsNew the download URL. timestamp orders the rows, newest first.
 */
@Entity(tableName = "download_apk_data")
data class DownloadedFileData(
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = "ids")
        val autoGenerateId: Int = 0,
        val id: Int,
        val categoryId: Int,
        val categoryName: String,
        val code: String,
        val name: String,
        val title: String,
        val status: String,
        val imgSrc: String,
        val whatsNew: String,
        val apkSize: String,
        val version: String,
        val timestamp: Long = System.currentTimeMillis()
)
