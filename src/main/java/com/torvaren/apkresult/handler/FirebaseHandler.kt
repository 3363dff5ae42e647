/*
 * Turns app events into Firebase Analytics events. sendEvent hands every call to sendFirebase,
 * which reads the stored user id and builds one ParametersBuilder with common fields: app version,
 * timestamp, platform, device id, a fresh event id and user id. It then picks a private sender by
 * event type, and that sender adds its own fields to the same builder and logs the bundle under
 * its event name. Event-specific values arrive as positional strings in args, and any missing
 * position becomes an empty string. LOGIN builds its own bundle, and event types not listed in the
 * when are dropped.
 */
package com.torvaren.apkresult.handler

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.telrolix.android.database.AnalyticsData
import com.telrolix.android.handler.HandlerObserver
import com.telrolix.android.local.AppRepository
import com.telrolix.android.local.sharedpreference.AppPreferenceDataSource
import com.telrolix.android.utils.Events
import com.telrolix.android.utils.Utils
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.torvaren.apkresult.utils.AppUtils
import java.util.UUID

open class FirebaseHandler : HandlerObserver {
    /**
     * These are the event names passed to logEvent; login, screen_view and view_notification use
     * literal names instead.
     */
    private var CLICK = "click"
    private var IMPRESSION = "impression"
    private var INSTALL = "install"
    private var NAVIGATION = "navigation"
    private var APP_LAUNCH = "app_launch"

    /**
     * This is taken when the handler is constructed and shared by every send method.
     */
    private var firebaseAnalytics: FirebaseAnalytics = Firebase.analytics

    override fun sendEvent(context: Context, events: Events, args: Array<String>) {

        sendFirebase(context,events,args)
    }

    fun sendFirebase(context: Context, event: Events, args: Array<String>) {


        // A new repository is built from the given context on each call, so the user id is read
        // fresh for every event.
        val appRepository = AppRepository(AppPreferenceDataSource(context))
        var userId = appRepository.userId

        // The stored id "0" is not passed to setUserId, but it is still sent as the user_id
        // parameter below. The later !! uses require the stored id to be non-null.
        if (appRepository.userId != "0" ) {
            setUserId(
                userId!!
            )
        }

        val firebaseParametersBuilder = ParametersBuilder()
        firebaseParametersBuilder.apply {
            param("version", Utils.getAppVersionCode(context))
            param("timestamp", AppUtils.getCurrentTimestamp())
            param("platform", "Android")
            param("app_version", Utils.getAppVersion(context))
            param("device_id", Utils.getDeviceId(context))
            // This is random per call, so two sends of the same event get different event_id
            // values.
            param("event_id", UUID.randomUUID().toString())
            param("user_id", userId!!)
        }

        // Each branch reads args by position and passes the shared builder to one sender, which
        // logs one event; navigation logs two.
        when (event) {

            Events.LOGIN -> {
                // Expects the login method in args[0], sent empty without it. Login builds its own
                // bundle without the common parameters.
                sendLogin(userId!!,if (args.isNotEmpty()) args[0] else "")
            }

            Events.APP_LAUNCH -> {
                val appLaunchSource =  if (args.isNotEmpty()) args[0] else ""
                val appLaunchUrl =  if (args.size > 1) args[1] else ""

                // With no args, no app_launch event is logged at all. With one arg, source_url is
                // sent empty.
                if (args.isNotEmpty()) {
                    sendAppLaunchSource(firebaseParametersBuilder, appLaunchSource,appLaunchUrl)
                }
            }

            Events.INSTALL -> {
                sendInstall(firebaseParametersBuilder, if (args.isNotEmpty()) args[0] else "", userId!!)
            }

            Events.VIEW_NOTIFICATION -> {
                // The four notification fields are sent as empty strings on every call.
                sendNotification(firebaseParametersBuilder, "", "", "", "")
            }

            // For example, args ["open", "games"] gives Action_Name "open", Category_Name "games",
            // and empty App_Name and App_Link.
            Events.CLICK -> {
                 val actionName =  if (args.isNotEmpty()) args[0] else ""
                 val categoryName =   if (args.size > 1) args[1] else ""
                 val appName =   if (args.size > 2) args[2] else ""
                 val linkUrl =   if (args.size > 3) args[3] else ""

                sendClick(
                    firebaseParametersBuilder,
                    actionName,
                    categoryName,
                    appName,
                    linkUrl,
                    userId!!
                )
            }

            Events.NAVIGATION -> {
                val sourcePage =  if (args.isNotEmpty()) args[0] else ""
                val destinationPage =  if (args.size > 1) args[1] else ""

                sendNavigation(
                    firebaseParametersBuilder,
                     sourcePage,
                     destinationPage,
                    userId!!

                )
            }
            Events.IMPRESSION -> {
                sendImpression(
                    firebaseParametersBuilder,
                    if (args.isNotEmpty()) args[0] else "",
                    if (args.size > 1) args[1] else "",
                    userId!!
                )
            }
            else -> {}
        }
    }


    // App launch source
    private fun sendAppLaunchSource(
        parametersBuilder: ParametersBuilder,
        appLaunchSource: String,
        appLaunchUrl: String
    ) {
        // These are added to the builder that already holds the common fields, so the logged
        // bundle carries both.
        parametersBuilder.param("source", appLaunchSource)
        parametersBuilder.param("source_url", appLaunchUrl)
        firebaseAnalytics.logEvent(APP_LAUNCH, parametersBuilder.bundle)
        Log.i("FB Analytics"," APP_LAUNCH : ${parametersBuilder.bundle}")
    }

    // Install Events
    private fun sendInstall(
        parametersBuilder: ParametersBuilder,
        method: String,
        userId: String
    ) {
        parametersBuilder.param("method", method)
        firebaseAnalytics.logEvent(INSTALL, parametersBuilder.bundle)
        Log.i("FB Analytics"," INSTALL : ${parametersBuilder.bundle}")
    }
    // Click
    private fun sendClick(
        parametersBuilder: ParametersBuilder,
        actionName: String,
        categoryName: String,
        appName: String,
        appLink: String,
        userId: String
    ) {
        parametersBuilder.param("Action_Name", actionName)
        parametersBuilder.param("Category_Name", categoryName)
        parametersBuilder.param("App_Name", appName)
        parametersBuilder.param("App_Link", appLink)
        firebaseAnalytics.logEvent(CLICK, parametersBuilder.bundle)
        Log.i("FB Analytics"," Click : ${parametersBuilder.bundle}")
    }

    // Navigation
    private fun sendNavigation(
        parametersBuilder: ParametersBuilder,
        sourcePage: String,
        destinationPage: String,
        userId: String
    ) {
        // screen_name, screen_class and destination_page_id get the pageFormat form of the
        // destination, while source_page_id keeps the raw source string.
        parametersBuilder.param("screen_name", AppUtils.pageFormat(destinationPage))
        parametersBuilder.param("screen_class", AppUtils.pageFormat(destinationPage))
        parametersBuilder.param("source_page_id", sourcePage)
        parametersBuilder.param("destination_page_id", AppUtils.pageFormat(destinationPage))
        firebaseAnalytics.logEvent(NAVIGATION, parametersBuilder.bundle)
        Log.i("FB Analytics"," Navigation : ${parametersBuilder.bundle}")


        // A second, separate screen_view event is logged with the unformatted destination and
        // without the common fields.
        val bundle = Bundle()
        bundle.putString("screen_name", destinationPage)
        bundle.putString("screen_class", destinationPage)
        firebaseAnalytics.logEvent("screen_view", bundle)
    }

    // Impression
    private fun sendImpression(
        parametersBuilder: ParametersBuilder,
        sourcePage: String,
        elementName: String,
        userId: String
    ) {

        // An empty source page logs nothing, so an impression sent with no args is dropped.
        if (sourcePage.isNotEmpty()) {
            parametersBuilder.param("screen_name", AppUtils.pageFormat(sourcePage))
            parametersBuilder.param("screen_class", AppUtils.pageFormat(sourcePage))
            parametersBuilder.param("source_page_id", AppUtils.pageFormat(sourcePage))
            parametersBuilder.param("Action_Name", elementName)
            firebaseAnalytics.logEvent(IMPRESSION, parametersBuilder.bundle)
            Log.i("FB Analytics"," Impression: ${parametersBuilder.bundle}")

        }

    }

    // Login
    private fun sendLogin(userId: String,method: String) {
        // Only the method parameter is sent; the userId argument and the common fields are not
        // part of the login bundle.
        val parametersBuilder = ParametersBuilder()
        parametersBuilder.apply {
            param("method",method)
        }
        firebaseAnalytics.logEvent("login", parametersBuilder.bundle)
    }

    // Notification
    private fun sendNotification(
        parametersBuilder: ParametersBuilder,
        notificationTitle: String,
        notificationBody: String,
        notificationTopic: String,
        notificationType: String
    ) {
        parametersBuilder.param("notification_title", notificationTitle)
        parametersBuilder.param("notification_body", notificationBody)
        parametersBuilder.param("notification_topic", notificationTopic)
        parametersBuilder.param("notification_type", notificationType)
        firebaseAnalytics.logEvent("view_notification", parametersBuilder.bundle)
       Log.i("FB Analytics"," view_notification : ${parametersBuilder.bundle}")

    }

    private fun setUserId(
        userId: String
    ) {
        firebaseAnalytics.setUserId(userId)
    }

    override fun sendEvents(analyticData: List<AnalyticsData>) {

    }

}
