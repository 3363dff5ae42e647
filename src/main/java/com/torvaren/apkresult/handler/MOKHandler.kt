/*
 * Sends stored analytics rows to the app's server as a single protobuf batch and removes them
 * locally once the server accepts it. sendEvents builds the batch with ProtoBuilder and hands it
 * to postProto, which enqueues a Retrofit call. Only a success status runs the deletion callback,
 * so on failure or an error status the rows stay in the database. sendEvent sends nothing; it only
 * builds an AppRepository from the given context.
 */
package com.torvaren.apkresult.handler

import telrolix.android.protobuf.Analyticsarray
import android.content.Context
import android.util.Log
import com.telrolix.android.builder.ProtoBuilder
import com.telrolix.android.database.AnalyticsData
import com.telrolix.android.database.AnalyticsDatabase
import com.telrolix.android.handler.HandlerObserver
import com.telrolix.android.local.AppRepository
import com.telrolix.android.local.sharedpreference.AppPreferenceDataSource
import com.telrolix.android.utils.Events
import com.torvaren.apkresult.base.BaseApplication
import com.torvaren.apkresult.network.ApiClient
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MOKHandler : HandlerObserver {

    val tag = "MOKHandler"
    lateinit var appRepository: AppRepository


    override fun sendEvent(context: Context, events: Events, args: Array<String>) {


        appRepository = AppRepository(AppPreferenceDataSource(context))

    }



    /**
     * Sends asynchronously through Retrofit. A failure is only logged and is not retried;
     * onAccepted runs only when the server answered with a success status.
     */
    private fun postProto(analyticsArray: Analyticsarray.AnalyticsArrayProto, onAccepted: () -> Unit) {
        ApiClient.apiInterface
            .sendEvents(analyticsArray).enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Log.d(tag, t.toString())

                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {

                   Log.i("FTP","Data Send")
                    Log.d(tag, response.body().toString())
                    // An error status such as 500 reaches onResponse, not onFailure, so this check
                    // keeps the rows when the server rejected the batch.
                    if (response.isSuccessful) onAccepted()
                }
            })

    }

    /**
     * Posts the stored rows as one batch and deletes them once the server accepted it.
     */
    override fun sendEvents(analyticData: List<AnalyticsData>) {
        postProto(ProtoBuilder().protoRequest(analyticData)) {
            // This requires BaseApplication.context to be set; the !! throws otherwise.
            val dao = AnalyticsDatabase.getInstance(BaseApplication.context!!).getAnalyticsDao()
            // Only the ids that were in the posted batch are deleted, so rows stored after the
            // batch was built are not touched.
            GlobalScope.launch { dao.deleteAnalyticsDataByIds(analyticData.map { it.ids }) }
        }
    }


}
