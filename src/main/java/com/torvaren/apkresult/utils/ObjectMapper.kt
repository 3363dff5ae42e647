package com.torvaren.apkresult.utils

import com.google.gson.Gson
import java.lang.reflect.Type

object ObjectMapper {
    /**
     * Re-reads a loosely parsed list (elements as maps) as the given list type.
     */
    fun mapArray(list: List<*>, type: Type): List<Any> {
        val gson = Gson()
        return gson.fromJson(gson.toJsonTree(list), type)
    }
}
