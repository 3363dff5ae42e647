/*
 * Builds AnalyticsArrayProto request bodies in two ways: from a live event with positional args,
 * which gives one entry, or from stored AnalyticsData rows, which gives one entry per row. The
 * live path reads user, member and location values from the repository and fills only the fields
 * its event uses. It then logs the same data as JSON and fills the proto. The stored path copies
 * each row's fields across unchanged.
 */
package com.telrolix.android.builder

import telrolix.android.protobuf.Analyticsarray.AnalyticsArrayProto
import telrolix.android.protobuf.Analyticsarray.AnalyticsProto

import android.content.Context
import android.util.Log

import com.telrolix.android.database.AnalyticsData
import com.telrolix.android.local.AppRepository
import com.telrolix.android.utils.Events
import com.telrolix.android.utils.Utils
import com.google.gson.GsonBuilder

class ProtoBuilder {
    /**
     * args is positional per event: INSTALL needs 1 entry, NAVIGATION 3 (a 4th is the dwell), CLICK
     * 3 (a 4th and 5th are the source and destination pages), LOGIN 1. Fewer throws
     * ArrayIndexOutOfBoundsException. Other events ignore args, and any field left unset is sent as
     * "".
     */
    fun protoRequest(context: Context, appRepository: AppRepository, event: Events, args: Array<String>): AnalyticsArrayProto {
        // Every field starts as empty text, so events that never set it, including those in the
        // else branch, still send a value.
        var sourcePageId = ""
        var destinationPageId = ""
        var sourceComponentId = ""
        var item = ""
        var itemDesc = ""
        var vendor = ""
        var dWell = ""

        // The later !! calls throw NullPointerException if any of these four is null. They also
        // smart-cast the vals to non-null, so the proto setters below take them without another
        // check.
        val userId = appRepository.getUserId()
        val memberId = appRepository.getMemberId()
        val latitude = appRepository.getLatitude()
        val longitude = appRepository.getLongitude()

        // Only INSTALL, NAVIGATION, CLICK and LOGIN read args; any other event, such as
        // IMPRESSION, leaves all seven fields empty.
        when (event) {
            /*** Event: INSTALL ***/
            Events.INSTALL -> {
                item = args[0]
            }

            /*** Event: NAVIGATION ***/
            Events.NAVIGATION -> {
                sourcePageId = args[0]
                destinationPageId = args[1]
                sourceComponentId = args[2]
                // Only NAVIGATION ever sets dWell; every other event sends it empty.
                dWell = if (args.size > 3) args[3] else ""
            }

            /*** Event: CLICK ***/
            Events.CLICK -> {
                // Example: args ["a", "b", "c"] gives item a, sourceComponentId b and itemDesc c,
                // with empty source and destination pages.
                item = args[0]
                sourceComponentId = args[1]
                itemDesc = args[2]
                sourcePageId = if (args.size > 3) args[3] else ""
                destinationPageId = if (args.size > 4) args[4] else ""

            }

            /*** Event: LOGIN ***/
            Events.LOGIN -> {
                vendor = args[0]
            }

            else -> {}
        }


        // AnalyticsLogEntry only feeds the JSON log, while the proto below is filled separately. A
        // field change must be made in both. Each reads the clock itself, so their timestamps can
        // differ by a few milliseconds.
        val logEntry = AnalyticsLogEntry(Utils.getAppVersionCode(context), Utils.getCurrentTimeInMillis(), "Android", Utils.getAppVersion(context), event.name,
                destinationPageId, sourcePageId, sourceComponentId, item, itemDesc, vendor, "", "", "", "", "", "",
                userId!!, "", "",  "", "", latitude!!, longitude!!, dWell, memberId!!)

        // The entry is wrapped in a list, so the logged JSON is an array holding one object.
        val dataList = ArrayList<AnalyticsLogEntry>()
        dataList.add(logEntry)
        val gson = GsonBuilder().create()
        val json = gson.toJson(dataList)
        // Logged at info level on every call, including the user, member and location values.
        Log.i("protoRequest", "Body: $json")


        val analyticsArrayBuilder = AnalyticsArrayProto.newBuilder()
        // Purchase, image, advertisement, app state and session fields are always empty text on
        // this path; only the stored-row overload can carry whatever a row holds for them.
        analyticsArrayBuilder.addAnalyticsProto(AnalyticsProto.newBuilder()
                .setVersion(Utils.getAppVersionCode(context))
                .setTimestamp(Utils.getCurrentTimeInMillis())
                .setPlatform("Android")
                .setAppVersion(Utils.getAppVersion(context))
                .setEvent(event.name)
                .setDestinationPageId(destinationPageId)
                .setSourcePageId(sourcePageId)
                .setItem(item)
                .setItemdesc(itemDesc)
                .setVendor(vendor)
                .setSourceComponentId(sourceComponentId)
                .setImageUrl("")
                .setImageId("")
                .setPurchaseType("")
                .setPurchaseAmount("")
                .setPurchaseCurrency("")
                .setAdvertisementId("")
                .setUserId(userId)
                .setTmUserId(memberId)
                .setAppState("")
                .setSessionStart("")
                .setSessionEnd("")
                .setSessionDuration("")
                .setDWell(dWell)
                .setLat(latitude)
                .setLng(longitude)
                .build())

        // On this path the result always holds exactly one entry.
        return analyticsArrayBuilder.build()
    }

    /**
     * Adds one entry per row, in list order. An empty list yields an empty array.
     */
    fun protoRequest(analyticsData: List<AnalyticsData>): AnalyticsArrayProto {
        // The row's database id is not copied into the entry.
        val analyticsArrayBuilder = AnalyticsArrayProto.newBuilder()

        for (data in analyticsData) {
            analyticsArrayBuilder.addAnalyticsProto(AnalyticsProto.newBuilder()
                    .setVersion(data.version)
                    .setTimestamp(data.timestamp)
                    .setPlatform(data.platform)
                    .setAppVersion(data.appVersion)
                    .setEvent(data.event)
                    .setDestinationPageId(data.destinationPageId)
                    .setSourcePageId(data.sourcePageId)
                    .setSourceComponentId(data.sourceComponentId)
                    .setItem(data.item)
                    .setItemdesc(data.itemDesc)
                    .setVendor(data.vendor)
                    .setImageUrl(data.imageUrl)
                    .setImageId(data.imageId)
                    .setPurchaseType(data.purchaseType)
                    .setPurchaseAmount(data.purchaseAmount)
                    .setPurchaseCurrency(data.purchaseCurrency)
                    .setAdvertisementId(data.advertisementId)
                    .setUserId(data.userId)
                    .setTmUserId(data.tmUserId)
                    .setAppState(data.appState)
                    .setSessionStart(data.sessionStart)
                    .setSessionEnd(data.sessionEnd)
                    .setSessionDuration(data.sessionDuration)
                    .setDWell(data.dWell)
                    .setLat(data.lat)
                    .setLng(data.lng)
                    .build())
        }

        return analyticsArrayBuilder.build()
    }
}
