package com.torvaren.apkresult.model

import android.graphics.drawable.Drawable

/**
 * A file in the download folder as the downloads list shows it. downloadedFileName marks a filled
 * row; both fileName and fileSize null mark the loading row; isAd marks a banner row.
 */
data class DownloadedFile(
    var fileName: String? = null,
    var filePath: String? = null,
    var fileSize: String? = null,
    var downloadedFileName: String? = null,
    var appName: String? = null,
    var packageName: String? = null,
    var appVersion: String? = null,
    var imgSrc: Drawable? = null,
    var isAd: Boolean = false
)
