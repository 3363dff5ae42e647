/*
 * Checks GsonUtil. Generic parsing must keep the element type, fields missing from the JSON become
 * null, and malformed JSON raises JsonSyntaxException. Maps are converted to objects through JSON.
 */
package com.torvaren.apkresult.utils

import com.google.gson.JsonSyntaxException
import com.torvaren.apkresult.model.CategoryDataModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class GsonUtilTest {
    private val util = GsonUtil()

    @Test
    fun fromJsonKeepsTheGenericElementType() {
        val list = util.fromJson<List<CategoryDataModel>>("""[{"id":2,"name":"Games"},{"id":3}]""")
        // Equality with CategoryDataModel instances holds only if the elements really are that
        // type rather than maps. The second element has no name, so it is null.
        assertEquals(listOf(CategoryDataModel(2, "Games"), CategoryDataModel(3, null)), list)
        // Truncated JSON throws JsonSyntaxException from the call.
        assertThrows(JsonSyntaxException::class.java) { util.fromJson<List<CategoryDataModel>>("""[{"id":""") }
    }

    @Test
    fun mapsConvertByAJsonRoundTrip() {
        // A null map gives null.
        assertNull(util.mapToObject(null, CategoryDataModel::class.java))
        assertEquals(CategoryDataModel(4, "Education"), util.mapToObject(mapOf("id" to 4, "name" to "Education"), CategoryDataModel::class.java))
        // The Double 1.0 becomes the integer id 1, and the unknown key "extra" is ignored.
        assertEquals(CategoryDataModel(1, "Tools"), util.map(mapOf("id" to 1.0, "name" to "Tools", "extra" to true), CategoryDataModel::class.java))
    }
}
