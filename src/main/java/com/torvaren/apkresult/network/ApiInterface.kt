/*
 * Declares the requests Retrofit makes against ApiClient's base URL. Each returns a Call the
 * caller must run. They cover GET lookups for categories, app lists, details, version data and
 * download lists, a raw file download, and a protobuf analytics upload.
 */
package com.torvaren.apkresult.network

import telrolix.android.protobuf.Analyticsarray

import com.torvaren.apkresult.model.APKListData
import com.torvaren.apkresult.model.ApkDataModel
import com.torvaren.apkresult.model.AppVersionData
import com.torvaren.apkresult.model.CategoryDataModel

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiInterface {


    @GET(ApiEndPoints.CATEGORY_LIST)
    fun getListCates(): Call<List<CategoryDataModel>>

    /**
     * page and pageSize go into the query as given strings, such as page=2&pagesize=20.
     */
    @GET(ApiEndPoints.APP_LIST_BY_SEARCH)
    fun getAppListBySearchText(
        @Query("searchtext") searchText: String,
        @Query("page") page: String,
        @Query("pagesize") pageSize: String
    ): Call<List<ApkDataModel>>

    @GET(ApiEndPoints.APP_LIST_BY_CATEGORY)
    fun getAppListByCateId(
        @Query("cateid") cateId: String,
        @Query("page") page: String,
        @Query("pagesize") pageSize: String
    ): Call<List<ApkDataModel>>

    @GET(ApiEndPoints.DATA_BY_CODE_NAME)
    fun getAppDetailByCodeName(
        @Query("code") codeName: String
    ): Call<ApkDataModel>

    @GET(ApiEndPoints.DATA_BY_ID)
    fun getAppDetailByID(
        @Path("id") id: String
    ): Call<ApkDataModel>

    @GET(ApiEndPoints.LIST_POINT)
    fun getApkList(
        @Query("page") page: String,
        @Query("pagesize") pageSize: String
    ): Call<List<ApkDataModel>>

    @GET(ApiEndPoints.VERSION_DETAILS)
    fun getVersionDetail(): Call<AppVersionData>

    @GET(ApiEndPoints.DOWN_LIST)
    fun getApkDownloadList(
        @Path("id") id: String
    ): Call<List<APKListData>>

    @GET
    fun downloadFileFromCDN(@Url fileUrl: String): Call<ResponseBody>

    /**
     * The message is encoded by ProtoConverterFactory, which ApiClient registers ahead of Gson.
     */
    @Headers("Content-Type: application/x-protobuf")
    @POST("analytics")
    fun sendEvents(@Body body: Analyticsarray.AnalyticsArrayProto?): Call<ResponseBody>
}
