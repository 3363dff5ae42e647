/*
 * Holds one app listing as parsed from JSON, with each @SerializedName key mapped onto a Kotlin
 * property, so "img_src" fills imgSrc and "rating_out_of" fills ratingOutOf. Every parameter has a
 * default, so Kotlin gives the class a no-argument constructor; Gson can build it and leave keys
 * missing from the JSON at null. Most flag-like values, such as hasplaystore, isxapk and isgame,
 * are typed as strings, while enabled is a Boolean. The two @Transient fields are skipped by
 * Gson's default rules and by Java serialization.
 */
package com.torvaren.apkresult.model

import com.google.gson.annotations.SerializedName
import com.smaato.sdk.banner.widget.BannerView
import java.io.Serializable

/**
 * adView and isAd let an instance carry a banner view and an ad flag that never come from the
 * JSON, so parsed items always have null and false there. Both are constructor parameters, so the
 * generated equals, hashCode and copy include them: two entries with identical JSON data differ
 * once one has isAd set to true.
 */
data class ApkDataModel(
    @SerializedName("id")
    var id: Int?= null,
    @SerializedName("code")
    var code: String?= null,
    @SerializedName("name")
    var name: String?= null,
    @SerializedName("name_code")
    var nameCode: String?= null,
    @SerializedName("img_src")
    var imgSrc: String?= null,
    @SerializedName("rating")
    var rating: Double?= null,
    @SerializedName("rating_out_of")
    var ratingOutOf: Int?= null,
    @SerializedName("version")
    var version: String?= null,
    @SerializedName("app_updated")
    var appUpdated: String?= null,
    @SerializedName("apk_size")
    var apkSize: String?= null,
    @SerializedName("xapk_size")
    var xapkSize: String?= null,
    @SerializedName("app_by")
    var appBy: String?= null,
    @SerializedName("category_id")
    var categoryId: Int?= null,
    @SerializedName("category_name")
    var categoryName: String?= null,
    @SerializedName("content_rating")
    var contentRating: String?= null,
    @SerializedName("required_android")
    var requiredAndroid: String?= null,
    @SerializedName("about_en")
    var aboutEn: String?= null,
    @SerializedName("permission")
    var permission: String?= null,
    @SerializedName("whats_new")
    var whatsNew: String?= null,
    @SerializedName("xapk_file")
    var xapkFile: String?= null,
    @SerializedName("apk_file")
    var apkFile: String?= null,
    @SerializedName("hasplaystore")
    var hasplaystore: String?= null,
    @SerializedName("tags")
    var tags: String?= null,
    @SerializedName("sitemap_id")
    var sitemapId: String?= null,
    @SerializedName("ref_url")
    var refUrl: String?= null,
    @SerializedName("enabled")
    var enabled: Boolean?= null,
    @SerializedName("last_modified")
    var lastModified: String?= null,
    @SerializedName("isxapk")
    var isxapk: String?= null,
    @SerializedName("is_crawled")
    var isCrawled: String?= null,
    @SerializedName("isgame")
    var isgame: String?= null,
    @SerializedName("need_down")
    var needDown: String?= null,
    @SerializedName("update_time")
    var updateTime: String?= null,
    @SerializedName("ref_id")
    var refId: String?= null,
    @SerializedName("total_views")
    var totalViews: Int?= null,
    @SerializedName("packageName")
    var packageName: String?= null,
    @SerializedName("minimumAndroidVersion")
    var minimumAndroidVersion: String?= null,
    @SerializedName("mD5")
    var mD5: String?= null,
    @SerializedName("sHA1")
    var sHA1: String?= null,
    @SerializedName("downloadButtonUrl")
    var downloadButtonUrl: String?= null,
    @SerializedName("playStoreLinkUrl")
    var playStoreLinkUrl: String?= null,
    @SerializedName("playStoreLinkTitle")
    var playStoreLinkTitle: String?= null,
    @SerializedName("appdescriptiontitle")
    var appdescriptiontitle: String?= null,
    @SerializedName("signature")
    var signature: String?= null,
    @Transient
    var adView : BannerView? = null,
    @Transient
    var isAd : Boolean = false,
) : Serializable
