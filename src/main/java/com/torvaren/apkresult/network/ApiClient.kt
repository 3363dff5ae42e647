/*
 * Lazily builds one shared Retrofit service. It uses an OkHttp client with a 10 MB disk cache,
 * 120-second timeouts and two interceptors, protobuf then Gson converters, and an RxJava2 call
 * adapter.
 */
package com.torvaren.apkresult.network

import com.torvaren.apkresult.base.BaseApplication

import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.protobuf.ProtoConverterFactory

import java.util.concurrent.TimeUnit

object ApiClient {
    val apiInterface: ApiInterface by lazy { retrofitBuilder.build().create(ApiInterface::class.java) }

    private const val CACHE_SIZE = 10 * 1024 * 1024L //10 MB
    internal val retrofitBuilder: Retrofit.Builder by lazy {
        val logging = HttpLoggingInterceptor()
        // NONE keeps the interceptor in the chain but makes it log nothing.
        logging.level = HttpLoggingInterceptor.Level.NONE
        val httpClient = OkHttpClient.Builder().cache(cache)
        httpClient.connectTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)

        httpClient.addInterceptor(logging)
        httpClient.addInterceptor(ApiInterceptor())

        // A set apkresult.api.url system property overrides the default base URL. Relative paths
        // resolve against it, so it must end with a slash.
        Retrofit.Builder()
            .baseUrl(System.getProperty("apkresult.api.url", "https://api.example/home/"))
            .client(httpClient.build())
            // Converters are asked in order and Gson takes any type, so the protobuf one comes first.
            .addConverterFactory(ProtoConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    }
    /**
     * This is not lazy, so it is created when ApiClient is first touched. BaseApplication.context
     * must be set by then, or the !! throws.
     */
    internal val cache = Cache(
        BaseApplication.context!!.cacheDir,
        CACHE_SIZE
    )
}
