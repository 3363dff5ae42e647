package com.torvaren.apkresult.model

import com.google.gson.annotations.SerializedName

/**
 * A category of the category list. A model with no fields set is the list's loading row.
 */
data class CategoryDataModel(
    @SerializedName("id")
    var id: Int? = null,
    @SerializedName("name")
    var name: String? = null
)
