/*
 * Describes one published APK version as decoded by Gson, with each JSON key bound through
 * SerializedName.
 */
package com.torvaren.apkresult.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so keys absent from the JSON stay null.
 * Numeric-looking values such as version_number, api_level, apk_size and isxapk are kept as the
 * raw strings received.
 */
data class APKListData(
    @SerializedName("id")
    var id: Int? = null,

    @SerializedName("apps_id")
    var appsId: Int? = null,

    @SerializedName("version")
    var version: String? = null,

    @SerializedName("version_number")
    var versionNumber: String? = null,

    @SerializedName("required_android")
    var requiredAndroid: String? = null,

    @SerializedName("android_name")
    var androidName: String? = null,

    @SerializedName("api_level")
    var apiLevel: String? = null,

    @SerializedName("published_on")
    var publishedOn: String? = null,

    @SerializedName("signature")
    var signature: String? = null,

    @SerializedName("sha1")
    var sha1: String? = null,

    @SerializedName("whats_new")
    var whatsNew: String? = null,

    @SerializedName("apk_size")
    var apkSize: String? = null,

    @SerializedName("apk_src")
    var apkSrc: String? = null,

    @SerializedName("isxapk")
    var isxapk: String? = null,

    @SerializedName("ref_url")
    var refUrl: String? = null
)
