/*
 * Holds the relative paths used by ApiInterface. With no leading slash, they resolve under the
 * base URL's path.
 */
package com.torvaren.apkresult.network

object ApiEndPoints {
    const val APP_LIST_BY_SEARCH : String = "applistbysearchtext"
    const val APP_LIST_BY_CATEGORY : String = "applistbycateid"
    const val DATA_BY_CODE_NAME : String = "getbycode"
    const val DATA_BY_ID : String = "getbyid/{id}"
    const val CATEGORY_LIST : String = "listcates"
    const val LIST_POINT : String = "list"
    const val VERSION_DETAILS: String = "getVersionDetail"
    const val DOWN_LIST: String = "listversion/{id}"
}
