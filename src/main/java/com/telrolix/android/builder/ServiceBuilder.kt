package com.telrolix.android.builder

import android.content.Context

import com.telrolix.android.database.AnalyticsData
import com.telrolix.android.local.AppRepository
import com.telrolix.android.utils.Events
import com.telrolix.android.utils.Utils

/**
 * Builds the AnalyticsData row that is stored locally instead of being sent at once.
 */
class ServiceBuilder {
    /**
     * args is positional per event: INSTALL needs 1 entry, NAVIGATION 3, CLICK 2, LOGIN 1. Fewer
     * throws ArrayIndexOutOfBoundsException; the further NAVIGATION and CLICK entries are stored as
     * empty text when not passed. VIEW_NOTIFICATION checks bounds, so it accepts any length.
     */
    fun create(context: Context, appRepository: AppRepository, event: Events, args: Array<String>): AnalyticsData {

        var sourcePageId = ""
        var destinationPageId = ""
        var sourceComponentId = ""
        var item = ""
        var itemDesc = ""
        var vendor = ""
        var dWell = ""

        // These must be non-null, because the !! in the constructor call throws
        // NullPointerException otherwise.
        val userId = appRepository.getUserId()
        val memberId = appRepository.getMemberId()
        val latitude = appRepository.getLatitude()
        val longitude = appRepository.getLongitude()

        when (event) {
            /*** Event: INSTALL ***/
            Events.INSTALL -> {
                destinationPageId = args[0]
            }

            /*** Event: NAVIGATION ***/
            Events.NAVIGATION -> {
                itemDesc = args[0]
                item = args[1]
                sourceComponentId = args[2]
                vendor = if (args.size > 3) args[3] else ""

            }

            /*** Event: CLICK ***/
            Events.CLICK -> {
                destinationPageId = args[0]
                sourceComponentId = args[1]
                sourcePageId = if (args.size > 2) args[2] else ""
                itemDesc = if (args.size > 3) args[3] else ""
                item = if (args.size > 4) args[4] else ""
            }

            /*** Event: LOGIN ***/
            Events.LOGIN -> {
                dWell = args[0]
            }

            /*** Event:VIEW NOTIFICATION ***/
            Events.VIEW_NOTIFICATION->{
                // Arguments are read but not recorded for this event
                if (args.size>0) args[0]
                if (args.size> 1) args[1]
                if (args.size> 2) args[2]
                if (args.size> 3) args[3]
            }

            else -> {}
        }

        return AnalyticsData(
                0,
                Utils.getAppVersionCode(context), Utils.getCurrentTimeInMillis(), "Android", Utils.getAppVersion(context),
                Utils.getDeviceName(), Utils.getDeviceOS(), Utils.getDeviceCountry(context),
                event.name, item, itemDesc, sourceComponentId, destinationPageId, sourcePageId, dWell, "",
                "", "", "", "", "", userId!!, "",
                "", "", "", latitude!!, longitude!!, vendor,memberId!!)
    }
}
