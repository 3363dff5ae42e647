package com.torvaren.apkresult.utils

import androidx.core.content.ContextCompat
import com.torvaren.apkresult.base.BaseApplication

/**
 * Resource lookups through the application context, for code that holds no context.
 */
object ResourceUtils {
    fun getString(id: Int): String = BaseApplication.context!!.getString(id)

    fun getColor(id: Int): Int = ContextCompat.getColor(BaseApplication.context!!, id)
}
