/*
 * Abstract ViewModel that fetches app lists, app details, download lists, categories and version
 * info through ApiClient, looks up a category name through AnalyticsDao, and publishes every
 * result through LiveData. Each call* method checks connectivity, may set liveResourceFlow to
 * LOADING, and enqueues an asynchronous Retrofit call. Its callback sets the status and posts
 * either the response body into a result field or a message into errors. All requests share
 * liveResourceFlow and errors, so the most recent callback decides what observers see, and several
 * requests also write to the same data or appDetail field.
 */
package com.torvaren.apkresult.base

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telrolix.android.database.AnalyticsDao
import com.torvaren.apkresult.R
import com.torvaren.apkresult.model.APKListData
import com.torvaren.apkresult.model.ApkDataModel
import com.torvaren.apkresult.model.AppVersionData
import com.torvaren.apkresult.model.CategoryDataModel
import com.torvaren.apkresult.network.ApiClient
import com.torvaren.apkresult.utils.AppUtils
import com.torvaren.apkresult.utils.ResourceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Concrete ViewModels extend this to inherit the shared request methods and result fields; the
 * class holds no request state beyond the LiveData fields below.
 */
abstract class BaseViewModel : ViewModel() {

    /**
     * Written only on the main thread by getCategoryName; outside code reads it through the
     * read-only catNameData view.
     */
    private val _catNameData = MutableLiveData<String>()
    val catNameData: LiveData<String> get() = _catNameData
    /**
     * Shared request status for every call* method: it starts at NONE, becomes LOADING for a
     * non-auto-refresh request, then SUCCESS or ERROR when that request's callback or catch block
     * runs.
     */
    val liveResourceFlow: MutableLiveData<Resource.Status> = MutableLiveData(Resource.Status.NONE)
    /**
     * Receives messages from every request: the Throwable's text, a parsed HTTP error body, or a
     * string resource for server or network errors.
     */
    var errors: MutableLiveData<String> = MutableLiveData()
    /**
     * Shared by callAPKAPI, callSearchAppListAPI and callAppListByCateIdAPI, so if a search and a
     * category list are both in flight, observers get whichever response is posted last.
     */
    var data: MutableLiveData<List<ApkDataModel>> = MutableLiveData()
    /**
     * Shared by callAPKDetailById and callAPKDetailByCodeName; the later-arriving response
     * replaces the earlier one.
     */
    var appDetail: MutableLiveData<ApkDataModel> = MutableLiveData()
    var apkListData: MutableLiveData<List<APKListData>> = MutableLiveData()
    var categoryListData: MutableLiveData<List<CategoryDataModel>> = MutableLiveData()
    var appVersionDetails: MutableLiveData<AppVersionData> = MutableLiveData()


    /**
     * These getter functions return the same LiveData objects as the fields, not copies, so
     * observing either form gives identical updates.
     */
    fun getErrorResult() = errors
    fun getCommonResult() = data
    fun getMyAppDetail() = appDetail
    fun getAPKListResult() = apkListData
    fun getCategoryData() = categoryListData
    fun getVersionDetails () = appVersionDetails
    /**
     * The JvmName renames are required because a Kotlin property named errorResult would otherwise
     * compile to a JVM getter getErrorResult(), which clashes with the function above; the same
     * applies to the four properties below.
     */
    @get:JvmName("errorResultOf") val errorResult get() = errors
    @get:JvmName("commonResultOf") val commonResult get() = data
    @get:JvmName("myAppDetailOf") val myAppDetail get() = appDetail
    @get:JvmName("aPKListResultOf") val aPKListResult get() = apkListData
    @get:JvmName("versionDetailsOf") val versionDetails get() = appVersionDetails

    /**
     * Requests one page of the APK list, for example page 2 with pageSize 20 sends "2" and "20" as
     * strings, and posts the list into data. BaseApplication.context must already be set, because
     * the !! throws otherwise.
     */
    fun callAPKAPI(page: Int, pageSize: Int, isAutoRefresh: Boolean) {
        // With no connection the request is never sent and liveResourceFlow keeps its previous
        // value; only the network error string is posted.
        if (AppUtils.isInternetAvailable(BaseApplication.context!!)) {
            try {
                // An auto-refresh only logs, leaving liveResourceFlow unchanged, so observers see
                // no LOADING state for background refreshes.
                if (isAutoRefresh) {
                    Log.i("AutoRefresh", "onRefresh Page $pageSize")
                } else {
                    liveResourceFlow.value = Resource.Status.LOADING
                }
                // enqueue returns immediately, so the surrounding try only catches exceptions
                // thrown while building or enqueuing the call, not ones raised later inside the
                // callbacks.
                ApiClient.apiInterface.getApkList(page.toString(), pageSize.toString())
                    .enqueue(object : Callback<List<ApkDataModel>> {
                        override fun onFailure(call: Call<List<ApkDataModel>>, t: Throwable) {
                            // On Android, Retrofit delivers callbacks on the main thread, which is
                            // why value can be assigned directly here while the result fields use
                            // postValue.
                            liveResourceFlow.value = Resource.Status.ERROR
                            errors.postValue(t.toString())
                        }

                        override fun onResponse(call: Call<List<ApkDataModel>>, response: Response<List<ApkDataModel>>) {
                            // SUCCESS means a response arrived, even a non-2xx one; an HTTP
                            // failure is reported only through errors in the else branch.
                            liveResourceFlow.value = Resource.Status.SUCCESS
                            if (response.isSuccessful) {
                                // response.body() can be null for a successful response with no
                                // body, in which case observers receive null.
                                data.postValue(response.body())

                            } else {
                                // A non-2xx response carries its payload in errorBody, which is
                                // read as text and passed to AppUtils.errorHandler to produce the
                                // posted message.
                                errors.postValue(AppUtils.errorHandler(response.errorBody()!!.string()))
                            }
                        }
                    })
            } catch (e: Exception) {
                liveResourceFlow.value = Resource.Status.ERROR
                errors.postValue(ResourceUtils.getString(R.string.sever_error))
            }
        } else {
            errors.postValue(ResourceUtils.getString(R.string.error_network))
        }
    }

    /**
     * Loads the download entries for one app id into apkListData. Unlike the other methods, an
     * auto-refresh here neither logs nor sets LOADING.
     */
    fun callApkDownloadList(id: Int, isAutoRefresh: Boolean) {
        if (AppUtils.isInternetAvailable(BaseApplication.context!!)) {
            try {
                if (!isAutoRefresh) {
                    liveResourceFlow.value = Resource.Status.LOADING
                }
                ApiClient.apiInterface.getApkDownloadList(id.toString())
                    .enqueue(object : Callback<List<APKListData>> {
                        override fun onFailure(call: Call<List<APKListData>>, t: Throwable) {
                            liveResourceFlow.value = Resource.Status.ERROR
                            errors.postValue(t.toString())
                        }

                        override fun onResponse(call: Call<List<APKListData>>, response: Response<List<APKListData>>) {
                            liveResourceFlow.value = Resource.Status.SUCCESS
                            if (response.isSuccessful) {
                                apkListData.postValue(response.body())
                            } else {
                                errors.postValue(AppUtils.errorHandler(response.errorBody()!!.string()))
                            }
                        }
                    })
            } catch (e: Exception) {
                liveResourceFlow.value = Resource.Status.ERROR
                errors.postValue(ResourceUtils.getString(R.string.sever_error))
            }
        } else {
            errors.postValue(ResourceUtils.getString(R.string.error_network))
        }
    }

    /**
     * Runs a paged text search, for example "maps", page 1, pageSize 10, and writes the matches
     * into the same data field used by callAPKAPI, replacing any list already there.
     */
    fun callSearchAppListAPI(searchText: String, page: Int, pageSize: Int, isAutoRefresh: Boolean) {
        if (AppUtils.isInternetAvailable(BaseApplication.context!!)) {
            try {
                if (isAutoRefresh) {
                    Log.i("AutoRefresh", "onRefresh Page $searchText")
                } else {
                    liveResourceFlow.value = Resource.Status.LOADING
                }
                ApiClient.apiInterface.getAppListBySearchText(searchText, page.toString(), pageSize.toString())
                    .enqueue(object : Callback<List<ApkDataModel>> {
                        override fun onFailure(call: Call<List<ApkDataModel>>, t: Throwable) {
                            liveResourceFlow.value = Resource.Status.ERROR
                            errors.postValue(t.toString())
                        }

                        override fun onResponse(call: Call<List<ApkDataModel>>, response: Response<List<ApkDataModel>>) {
                            liveResourceFlow.value = Resource.Status.SUCCESS
                            if (response.isSuccessful) {
                                data.postValue(response.body())
                            } else {
                                errors.postValue(AppUtils.errorHandler(response.errorBody()!!.string()))
                            }
                        }
                    })
            } catch (e: Exception) {
                liveResourceFlow.value = Resource.Status.ERROR
                errors.postValue(ResourceUtils.getString(R.string.sever_error))
            }
        } else {
            errors.postValue(ResourceUtils.getString(R.string.error_network))
        }
    }

    /**
     * Fetches all categories with no paging parameters and posts them into categoryListData.
     */
    fun callCategoryListAPI(isAutoRefresh: Boolean) {
        if (AppUtils.isInternetAvailable(BaseApplication.context!!)) {
            try {
                if (isAutoRefresh) {
                    Log.i("AutoRefresh", "onRefresh Page")
                } else {
                    liveResourceFlow.value = Resource.Status.LOADING
                }
                ApiClient.apiInterface.getListCates()
                    .enqueue(object : Callback<List<CategoryDataModel>> {
                        override fun onFailure(call: Call<List<CategoryDataModel>>, t: Throwable) {
                            liveResourceFlow.value = Resource.Status.ERROR
                            errors.postValue(t.toString())
                        }

                        override fun onResponse(call: Call<List<CategoryDataModel>>, response: Response<List<CategoryDataModel>>) {
                            liveResourceFlow.value = Resource.Status.SUCCESS
                            if (response.isSuccessful) {
                                categoryListData.postValue(response.body())
                            } else {
                                errors.postValue(AppUtils.errorHandler(response.errorBody()!!.string()))
                            }
                        }
                    })
            } catch (e: Exception) {
                liveResourceFlow.value = Resource.Status.ERROR
                errors.postValue(ResourceUtils.getString(R.string.sever_error))
            }
        } else {
            errors.postValue(ResourceUtils.getString(R.string.error_network))
        }
    }

    /**
     * Fetches one page of apps in category catId; the id and paging values are sent as strings,
     * and the results go into the shared data field.
     */
    fun callAppListByCateIdAPI(catId: Int, page: Int, pageSize: Int, isAutoRefresh: Boolean) {
        if (AppUtils.isInternetAvailable(BaseApplication.context!!)) {
            try {
                if (isAutoRefresh) {
                    Log.i("AutoRefresh", "onRefresh Page $catId")
                } else {
                    liveResourceFlow.value = Resource.Status.LOADING
                }
                ApiClient.apiInterface.getAppListByCateId(catId.toString(), page.toString(), pageSize.toString())
                    .enqueue(object : Callback<List<ApkDataModel>> {
                        override fun onFailure(call: Call<List<ApkDataModel>>, t: Throwable) {
                            liveResourceFlow.value = Resource.Status.ERROR
                            errors.postValue(t.toString())
                        }

                        override fun onResponse(call: Call<List<ApkDataModel>>, response: Response<List<ApkDataModel>>) {
                            liveResourceFlow.value = Resource.Status.SUCCESS
                            if (response.isSuccessful) {
                                data.postValue(response.body())
                            } else {
                                errors.postValue(AppUtils.errorHandler(response.errorBody()!!.string()))
                            }
                        }
                    })
            } catch (e: Exception) {
                liveResourceFlow.value = Resource.Status.ERROR
                errors.postValue(ResourceUtils.getString(R.string.sever_error))
            }
        } else {
            errors.postValue(ResourceUtils.getString(R.string.error_network))
        }
    }

    /**
     * Fetches a single app by numeric id into appDetail, the same field callAPKDetailByCodeName
     * fills.
     */
    fun callAPKDetailById(appId: Int, isAutoRefresh: Boolean) {
        if (AppUtils.isInternetAvailable(BaseApplication.context!!)) {
            try {
                if (isAutoRefresh) {
                    Log.i("AutoRefresh", "onRefresh Page $appId")
                } else {
                    liveResourceFlow.value = Resource.Status.LOADING
                }
                ApiClient.apiInterface.getAppDetailByID(appId.toString())
                    .enqueue(object : Callback<ApkDataModel> {
                        override fun onFailure(call: Call<ApkDataModel>, t: Throwable) {
                            liveResourceFlow.value = Resource.Status.ERROR
                            errors.postValue(t.toString())
                        }

                        override fun onResponse(call: Call<ApkDataModel>, response: Response<ApkDataModel>) {
                            liveResourceFlow.value = Resource.Status.SUCCESS
                            if (response.isSuccessful) {
                                appDetail.postValue(response.body())
                            } else {
                                errors.postValue(AppUtils.errorHandler(response.errorBody()!!.string()))
                            }
                        }
                    })
            } catch (e: Exception) {
                liveResourceFlow.value = Resource.Status.ERROR
                errors.postValue(ResourceUtils.getString(R.string.sever_error))
            }
        } else {
            errors.postValue(ResourceUtils.getString(R.string.error_network))
        }
    }

    /**
     * Same flow as callAPKDetailById, but looks the app up by its code name string, which is
     * passed through unchanged.
     */
    fun callAPKDetailByCodeName(codeName: String, isAutoRefresh: Boolean) {
        if (AppUtils.isInternetAvailable(BaseApplication.context!!)) {
            try {
                if (isAutoRefresh) {
                    Log.i("AutoRefresh", "onRefresh Page $codeName")
                } else {
                    liveResourceFlow.value = Resource.Status.LOADING
                }
                ApiClient.apiInterface.getAppDetailByCodeName(codeName)
                    .enqueue(object : Callback<ApkDataModel> {
                        override fun onFailure(call: Call<ApkDataModel>, t: Throwable) {
                            liveResourceFlow.value = Resource.Status.ERROR
                            errors.postValue(t.toString())
                        }

                        override fun onResponse(call: Call<ApkDataModel>, response: Response<ApkDataModel>) {
                            liveResourceFlow.value = Resource.Status.SUCCESS
                            if (response.isSuccessful) {
                                appDetail.postValue(response.body())
                            } else {
                                errors.postValue(AppUtils.errorHandler(response.errorBody()!!.string()))
                            }
                        }
                    })
            } catch (e: Exception) {
                liveResourceFlow.value = Resource.Status.ERROR
                errors.postValue(ResourceUtils.getString(R.string.sever_error))
            }
        } else {
            errors.postValue(ResourceUtils.getString(R.string.error_network))
        }
    }

    /**
     * Fetches version information into appVersionDetails, using the same connectivity check and
     * status handling as the list requests.
     */
    fun callVersionDetailAPI(isAutoRefresh: Boolean) {
        if (AppUtils.isInternetAvailable(BaseApplication.context!!)) {
            try {
                if (isAutoRefresh) {
                    Log.i("AutoRefresh", "onRefresh Page")
                } else {
                    liveResourceFlow.value = Resource.Status.LOADING
                }
                ApiClient.apiInterface.getVersionDetail()
                    .enqueue(object : Callback<AppVersionData> {
                        override fun onFailure(call: Call<AppVersionData>, t: Throwable) {
                            liveResourceFlow.value = Resource.Status.ERROR
                            errors.postValue(t.toString())
                        }

                        override fun onResponse(call: Call<AppVersionData>, response: Response<AppVersionData>) {
                            liveResourceFlow.value = Resource.Status.SUCCESS
                            if (response.isSuccessful) {
                                appVersionDetails.postValue(response.body())
                            } else {
                                errors.postValue(AppUtils.errorHandler(response.errorBody()!!.string()))
                            }
                        }
                    })
            } catch (e: Exception) {
                liveResourceFlow.value = Resource.Status.ERROR
                errors.postValue(ResourceUtils.getString(R.string.sever_error))
            }
        } else {
            errors.postValue(ResourceUtils.getString(R.string.error_network))
        }
    }

    /**
     * Reads the category name for id from the local DAO off the main thread, then publishes it
     * through catNameData; nothing is posted if the lookup throws.
     */
    fun getCategoryName(id: Int, analyticsDao: AnalyticsDao) {
        launchDataLoad {
            val fetchName = analyticsDao.getCategoryNameById(id)
            // The DAO call runs on the IO dispatcher inside launchDataLoad, so the switch to Main
            // is needed before assigning value, which LiveData only accepts on the main thread.
            withContext(Dispatchers.Main) {
                _catNameData.value = fetchName
            }
        }
    }

    /**
     * Runs block on Dispatchers.IO within viewModelScope, so the work is cancelled when the
     * ViewModel is cleared. Exceptions thrown by block are caught and handed to handleError
     * instead of propagating out of the coroutine.
     */
    private fun launchDataLoad(block: suspend () -> Unit): Unit {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    block()
                }
            } catch (error: Exception) {
                handleError(error)
            }
        }
    }

    private fun handleError(error: Exception) {

    }
}
