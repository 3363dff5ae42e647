package com.torvaren.apkresult.model

/**
 * The cached home list element: the home cache is written from and read back as ApkDataModel.
 */
typealias Data = ApkDataModel
