/*
 * Holds shared constants: row view-type codes, storage paths under the Download folder, web
 * content settings, a provider suffix, an ad unit id, and string keys for notification and intent
 * extras.
 */
package com.torvaren.apkresult.utils

import android.os.Environment

object Constants {
    /**
     * The three view-type codes need to stay distinct from each other.
     */
    const val VIEW_TYPE_ITEM: Int = 0
    const val VIEW_TYPE_LOADING: Int = 1
    const val VIEW_TYPE_AD: Int = 2

    /**
     * Both paths are built once, on first access to this object, from the external storage root,
     * and both start out equal; because they are var, callers can reassign either one.
     */
    var DIR_PATH: String = Environment.getExternalStorageDirectory().path + "/Download/ResultApk"
    var XAPK_PATH: String = Environment.getExternalStorageDirectory().path + "/Download/ResultApk"

    const val MIME_TYPE: String = "text/html"
    const val ENCODING: String = "utf-8"
    const val FILE_BASE_PATH: String = "file://"
    const val APP_INSTALL_PATH: String = "\"application/vnd.android.package-archive\""
    const val PROVIDER_PATH: String = ".provider"
    const val APP_OPEN_AD_UNIT_ID: String = "ca-app-pub-3940256099942544/9257395921"

    const val NOTIFICATION_DATA: String = "notificationData"
    const val IS_NOTIFICATION: String = "isNotification"
    const val IS_QR_CODE: String = "isQRCode"

    /**
     * Keys for extras passed with intents.
     */
    const val EXTRA_TITLE: String = "title"
    const val EXTRA_LINK: String = "link"
    const val EXTRA_TYPE: String = "type"
    const val EXTRA_APP_ID: String = "app_id"
    const val EXTRA_DATA: String = "data"
    const val EXTRA_CODE_NAME: String = "code_name"
    const val EXTRA_CATEGORY: String = "category"

    /**
     * Holds the same string as EXTRA_DATA, so the two constants name the same key.
     */
    const val DATA: String = "data"
}
