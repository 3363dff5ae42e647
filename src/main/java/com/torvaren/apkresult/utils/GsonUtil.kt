/*
 * Converts between JSON, maps and typed objects through Gson.
 */
package com.torvaren.apkresult.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

class GsonUtil {

    var gson = Gson()

    /**
     * The reified TypeToken keeps generic arguments such as List<Item>, which a plain Class would
     * lose.
     */
    inline fun <reified T> fromJson(json: String): T {
        return gson.fromJson(json, object : TypeToken<T>() {}.type)
    }

    /**
     * A null map gives null, and a non-null map makes a JSON round trip into the type.
     */
    fun <T> mapToObject(map: Map<String, Any>?, type: Class<T>): T? {
        if (map == null) {
            return null
        }
        val jsonString = gson.toJson(map)
        return gson.fromJson(jsonString, type)
    }

    /**
     * Copies obj into clazz through JSON, using a new Gson on each call.
     */
    fun <T> map(obj: Any?, clazz: Class<T>): T = GsonBuilder()
        .create()
        .run { fromJson<T>(toJson(obj), clazz) }

}
