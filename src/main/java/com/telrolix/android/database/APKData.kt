/*
 * Room table row for a listed app. The Gson names let JSON with those keys map onto its fields.
 * The key column ids is generated by Room when 0 is passed, and it is separate from the id field.
 */
package com.telrolix.android.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

@Entity(tableName = "allapkdata")
data class APKData(
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = "ids")
        val autoGenerateId: Int,
        @SerializedName("name") val name: String,
        @SerializedName("code") val code: String,
        @SerializedName("apk_size") val apk_size: String,
        @SerializedName("rating") val rating: Double,
        @SerializedName("img_src") val img_src: String,
        @SerializedName("id")val id: Int,
        @SerializedName("last_modified") val last_modified: String,
        @SerializedName("version") val version: String,
        @SerializedName("category_id") val category_id: Int
)
