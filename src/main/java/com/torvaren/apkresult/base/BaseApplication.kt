package com.torvaren.apkresult.base

import android.app.Application
import android.content.Context
import com.google.firebase.FirebaseApp
import com.kdownloader.KDownloader
import com.telrolix.android.analytics.AnalyticsManager
import com.telrolix.android.local.AppRepository
import com.telrolix.android.local.sharedpreference.AppPreferenceDataSource
import com.telrolix.android.model.AnalyticsEvents
import com.torvaren.apkresult.handler.FirebaseHandler
import com.torvaren.apkresult.handler.MOKHandler

/**
 * Creates what the screens share before any of them opens: the application context, preferences,
 * Firebase, analytics and the downloader.
 */
class BaseApplication : Application() {
    lateinit var kDownloader: KDownloader

    override fun onCreate() {
        super.onCreate()
        context = this
        // The Firebase settings come from the app's resources.
        if (FirebaseApp.getApps(this).isEmpty()) FirebaseApp.initializeApp(this)
        repo = AppRepository(AppPreferenceDataSource(this))
        analyticManager = AnalyticsManager(this, AnalyticsEvents(), listOf(FirebaseHandler(), MOKHandler()))
        kDownloader = KDownloader.create(this)
    }

    companion object {
        var context: Context? = null
        @JvmField
        var repo: AppRepository? = null
        var analyticManager: AnalyticsManager? = null

        fun getRepo() = repo
    }
}
