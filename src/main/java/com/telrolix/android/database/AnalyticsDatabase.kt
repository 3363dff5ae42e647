/*
 * A single shared Room database holds the analytics queue and the app, category and
 * downloaded-file tables, and is reached through getInstance.
 */
package com.telrolix.android.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [AnalyticsData::class, APKData::class, CategoryData::class, DownloadedFileData::class],
    version = 2,
    exportSchema = false
)
abstract class AnalyticsDatabase : RoomDatabase() {

    abstract fun getAnalyticsDao(): AnalyticsDao
    val analyticsDao: AnalyticsDao @JvmName("analyticsDao") get() = getAnalyticsDao()

    companion object {

        // For Singleton instantiation
        @Volatile
        private var INSTANCE: AnalyticsDatabase? = null

        fun getInstance(context: Context): AnalyticsDatabase {

            synchronized(this) {

                var instance = INSTANCE
                // The check runs inside the lock, so concurrent first calls build only one
                // database. Using applicationContext keeps the database from holding an Activity.
                if (instance == null) {
                    // A schema version change without a migration drops and recreates all tables,
                    // so any queued analytics rows are lost.
                    instance = Room.databaseBuilder(
                            context.applicationContext,
                            AnalyticsDatabase::class.java,
                            "apkbros")
                            .fallbackToDestructiveMigration()
                            .build()
                    INSTANCE = instance
                }
                return instance
            }
        }
    }
}
