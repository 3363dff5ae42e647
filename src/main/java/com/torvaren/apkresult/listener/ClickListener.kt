package com.torvaren.apkresult.listener

import com.torvaren.apkresult.model.ApkDataModel
import com.torvaren.apkresult.model.CategoryDataModel

/**
 * Row taps of the app and category lists; title is the tapped row's name.
 */
interface ClickListener {
    fun onClickAction(action: ApkDataModel, title: String)
    fun onCategoryClickAction(action: CategoryDataModel, title: String)
}
