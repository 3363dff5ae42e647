/*
 * Declares Room queries over the analytics queue, the app list, categories and downloaded files.
 * Suspend functions run through Room's coroutine support, while the plain ones block. Room rejects
 * the plain ones on the main thread, because the database builder does not allow main-thread
 * queries.
 */
package com.telrolix.android.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AnalyticsDao {

    /**
     * There is no ORDER BY, so SQLite decides which rows a limited read returns.
     */
    @Query("SELECT * FROM analytics_data LIMIT :limit")
    fun getAnalyticData(limit: Int): List<AnalyticsData>

    @Query("SELECT * FROM analytics_data ")
    fun getAnalyticAllData(): List<AnalyticsData>

    /**
     * This is a substring match: SQLite LIKE ignores case for ASCII letters, and any % or _ inside
     * fileName acts as a wildcard.
     */
    @Query("SELECT * FROM download_apk_data WHERE name like '%' || :fileName || '%' ORDER BY timestamp DESC")
    fun getDownloadableFileAllData(fileName: String): List<DownloadedFileData>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAnalyticsData(analyticData: AnalyticsData)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDownloadedFileData(downloadedFileData: DownloadedFileData)

    @Query("DELETE FROM analytics_data where ids = :id")
    suspend fun deleteAnalyticsDataById(id: Int)

    /**
     * Room expands the list into the IN clause; an empty list deletes nothing.
     */
    @Query("DELETE FROM analytics_data where ids IN (:id)")
    suspend fun deleteAnalyticsDataByIds(id: List<Int>)

    @Query("SELECT * FROM allapkdata")
    fun getApkListData(): List<APKData>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAPKListData(apkData: APKData)

    /**
     * When several names match, Room returns the value from the first row.
     */
    @Query("SELECT version FROM allapkdata  where name like '%' || :fileName || '%'  ")
    fun getVersionByFileName(fileName: String): String

    @Query("SELECT apk_size FROM allapkdata  where name like '%' || :fileName || '%'  ")
    fun getSizeByFileName(fileName: String): String

    @Query("SELECT img_src FROM allapkdata  where name like '%' || :fileName || '%'  ")
    fun getAppImgSrcByFileName(fileName: String): String

    /**
     * Matches on the code column, not on name.
     */
    @Query("SELECT name FROM allapkdata  where code like '%' || :fileName || '%'  ")
    fun getAppNameByFileName(fileName: String): String


    @Query("SELECT code FROM allcategorydata  where ids =:id  ")
    fun getCategoryNameById(id: Int): String

    @Query("DELETE FROM allapkdata")
    suspend fun deleteAPKListData()

    @Query("SELECT status FROM download_apk_data  where name =:fileName  ")
    fun getStatusByFileName(fileName: String): String


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCategoryData(categoryData: CategoryData)
}
