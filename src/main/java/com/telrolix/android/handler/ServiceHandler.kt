/*
 * Wraps the analytics database DAO so callers can store analytics, category, APK-list and
 * downloaded-file records, and look up downloaded-file details by file name. Each insert method
 * launches its write in GlobalScope and returns at once. The row may not exist yet when the caller
 * continues, so a read that follows straight after can miss it. Analytics rows are first built by
 * ServiceBuilder from the repository, the event and the arguments. The lookups run on the caller's
 * thread, except getCategoryName, which blocks its caller while its query runs on Dispatchers.IO.
 */
package com.telrolix.android.handler

import android.content.Context
import android.util.Log
import com.telrolix.android.builder.ServiceBuilder
import com.telrolix.android.database.APKData
import com.telrolix.android.database.AnalyticsDatabase
import com.telrolix.android.database.CategoryData
import com.telrolix.android.database.DownloadedFileData
import com.telrolix.android.local.AppRepository
import com.telrolix.android.utils.Events
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class ServiceHandler(private val context: Context) {
    /**
     * One DAO, taken from the shared database instance when the handler is constructed, serves
     * every method.
     */
    private val dao = AnalyticsDatabase.getInstance(context).analyticsDao

    fun insert(appRepository: AppRepository, events: Events, args:Array<String>){
        GlobalScope.launch {
            val analyticsRequestData = ServiceBuilder().create(context, appRepository, events, args)
            dao.insertAnalyticsData(analyticsRequestData)
            // Logs the text of Unit, not the inserted data.
            Log.i("sendLater", Unit.toString())
        }
    }

    fun insertCategory(categoryData: CategoryData){
        GlobalScope.launch {
            dao.insertCategoryData(categoryData)
            Log.i("sendLater", Unit.toString())
        }
    }

    fun insertAPKListData(apkData: APKData){
        GlobalScope.launch {
            dao.insertAPKListData(apkData)
            Log.i("sendLater", Unit.toString())
        }
    }
    fun insertDownloadedAppData(downloadedFileData: DownloadedFileData){
        GlobalScope.launch {
            dao.insertDownloadedFileData(downloadedFileData)
            Log.i("sendLater", Unit.toString())
        }
    }

    fun getApkListData(): List<APKData> {
        return dao.getApkListData()
    }

    fun getAllFiles(fileName:String):List<DownloadedFileData> {
        return dao.getDownloadableFileAllData(fileName)
    }

    fun getAppName(fileName:String):String {
        return dao.getAppNameByFileName(fileName)
    }

    fun getImageSource(fileName:String):String {
        return dao.getAppImgSrcByFileName(fileName)
    }

    fun getAppSize(fileName:String):String {
        return dao.getSizeByFileName(fileName)
    }

    fun getAppVersion(fileName:String):String {
        return dao.getVersionByFileName(fileName)
    }

    fun getDownStatus(fileName:String):String {
        return dao.getStatusByFileName(fileName)
    }

    fun getCategoryName(id:Int): String {
        var categoryName = ""
        runBlocking(Dispatchers.IO) {
            categoryName = dao.getCategoryNameById(id)
        }
        return categoryName
    }

}
