package com.telrolix.android.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A category kept so screens can show its name offline: column "ids" is the server's category
 * id, "code" the name getCategoryNameById returns.
 */
@Entity(tableName = "allcategorydata")
data class CategoryData(
        @PrimaryKey
        @ColumnInfo(name = "ids")
        val id: Int,
        val code: String
)
