/*
 * Loads a cached page of app entries off the main thread and reports progress through LiveData.
 * doInBackground sets LOADING, then reads the cache for the page id on an IO coroutine and parses
 * it with Gson into ApkDataModel objects stored in list. It then switches to the main dispatcher
 * to post SUCCESS, so observers should read list once SUCCESS arrives.
 */
package com.torvaren.apkresult.coroutines

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.telrolix.android.local.AppRepository
import com.telrolix.android.local.sharedpreference.AppPreferenceDataSource
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvaren.apkresult.base.Resource
import com.torvaren.apkresult.model.ApkDataModel
import com.torvaren.apkresult.utils.CacheUtils
import com.torvaren.apkresult.utils.ObjectMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OfflineRoutines(
    private val context: Context,
    private val componentListener: ComponentListener
) {

    //Live Data for get Status in real time
    val liveResourceFlow: MutableLiveData<Resource.Status> =
        MutableLiveData(Resource.Status.NONE)
    lateinit var componentList: List<Any>
    var list: List<Any?> = ArrayList()
    /**
     * Must be called on the main thread, because assigning LiveData.value directly is only allowed
     * there.
     */
    fun  doInBackground(pageId: String)  {
        liveResourceFlow.value = Resource.Status.LOADING;
        val appRepository = AppRepository(AppPreferenceDataSource(context))


        GlobalScope.launch(Dispatchers.IO) {
            // Assigned before SUCCESS is posted, so an observer reacting to SUCCESS sees the new
            // list.
            list = getLocalPageNew(context, pageId)
            launch(Dispatchers.Main) {
                liveResourceFlow.value = Resource.Status.SUCCESS
            }

        }
    }
    private fun getLocalPage(context: Context, page: String): List<Any> {
        val listType = object : TypeToken<List<Any>>() {}.type
        val jsonArray = CacheUtils.getCache(context, page)
        val list: List<*> = Gson().fromJson(jsonArray, listType)
        componentList = ObjectMapper.mapArray(list, listType)

        return componentList
    }
    private fun getLocalPageNew(context: Context, page: String): List<ApkDataModel> {
        // The TypeToken keeps the ApkDataModel element type through erasure, so Gson builds model
        // objects rather than maps.
        val listType = object : TypeToken<List<ApkDataModel>>() {}.type
        val jsonArray = CacheUtils.getCache(context, page)
        val list: List<ApkDataModel> = Gson().fromJson(jsonArray, listType)
        return list.map { it }
    }
}
