/*
 * Holds one app version record decoded by Gson from snake_case JSON keys.
 */
package com.torvaren.apkresult.model

import com.google.gson.annotations.SerializedName

/**
 * All fields default to null, and version_code is a String, so comparing codes as text puts "10"
 * before "9".
 */
data class AppVersionData(

    @SerializedName("id")
    var id: Int? = null,

    @SerializedName("version_name")
    var versionName: String? = null,

    @SerializedName("version_code")
    var versionCode: String? = null,

    @SerializedName("release_note")
    var releaseNote: String? = null,

    @SerializedName("apk_path")
    var apkPath: String? = null,

    @SerializedName("priority")
    var priority: Int? = null,

    @SerializedName("created_date")
    var createdDate: String? = null,

    @SerializedName("updated_date")
    var updatedDate: String? = null
)
