package com.torvaren.apkresult.listener

import com.torvaren.apkresult.model.APKListData

/**
 * A version row's download button; downloadStatus false means the file is already on disk.
 */
interface DownloadClickListener {
    fun onDownloadClickAction(action: APKListData, downloadStatus: Boolean)
}
