/*
 * Checks how ProtoBuilder turns analytics events into protobuf entries under Robolectric. The
 * first test puts a user, a member and a location into preferences, then builds one entry per
 * event and checks which argument lands in which field for each event type, including short
 * argument lists and the shared fields. The second builds entries from stored AnalyticsData rows.
 * It checks that each column reaches the protobuf field of matching name, that order is kept, and
 * that an empty list gives no entries.
 */
package com.telrolix.android.builder

import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.telrolix.android.database.AnalyticsData
import com.telrolix.android.local.AppRepository
import com.telrolix.android.local.sharedpreference.AppPreferenceDataSource
import com.telrolix.android.utils.Events
import com.telrolix.android.utils.Utils
import com.torvaren.apkresult.base.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import telrolix.android.protobuf.Analyticsarray.AnalyticsProto

@RunWith(RobolectricTestRunner::class)
class ProtoBuilderTest {
    /**
     * A getter, so each use reads the application Robolectric created for the running test.
     */
    private val app get() = ApplicationProvider.getApplicationContext<BaseApplication>()

    @Test
    fun liveEventPutsEachArgumentInItsFieldWithTheUsersValues() {
        // Filled before any event is built, so every entry should carry u7, m3, 51.5 and -0.1.
        val repo = AppRepository(AppPreferenceDataSource(app).apply {
            setUserId("u7"); setMemberId("m3"); setLatitude("51.5"); setLongitude("-0.1")
        })
        // single() also fails the test unless one live event yields exactly one entry.
        fun one(e: Events, vararg a: String) = ProtoBuilder().protoRequest(app, repo, e, arrayOf(*a)).analyticsProtoList.single()
        // For CLICK the five arguments fill item, component, description, source page and
        // destination page in that order; dwell is not set and comes out empty.
        val click = one(Events.CLICK, "item", "comp", "desc", "src", "dest")
        assertEquals(listOf("item", "comp", "desc", "src", "dest", ""),
            listOf(click.item, click.sourceComponentId, click.itemdesc, click.sourcePageId, click.destinationPageId, click.dWell))
        // NAVIGATION uses another order: source page, destination page, component, then dwell.
        val nav = one(Events.NAVIGATION, "Main Page", "Home Page", "tab", "12")
        assertEquals(listOf("Main Page", "Home Page", "tab", "12", ""),
            listOf(nav.sourcePageId, nav.destinationPageId, nav.sourceComponentId, nav.dWell, nav.item))
        // The screens send clicks and navigation with three arguments: the missing ones are empty.
        val short = one(Events.CLICK, "Search Click", "", "notes")
        assertEquals(listOf("notes", "", ""), listOf(short.itemdesc, short.sourcePageId, short.destinationPageId))
        // With three arguments, "12" falls into the component slot, so dwell stays empty.
        assertEquals("", one(Events.NAVIGATION, "Main Page", "Home Page", "12").dWell)
        assertEquals("google", one(Events.LOGIN, "google").vendor)
        assertEquals("pkg", one(Events.INSTALL, "pkg").item)
        val imp = one(Events.IMPRESSION, "ignored")
        assertEquals(listOf("IMPRESSION", "", "Android", Utils.getAppVersionCode(app), Utils.getAppVersion(app), "u7", "m3", "51.5", "-0.1"),
            listOf(imp.event, imp.item, imp.platform, imp.version, imp.appVersion, imp.userId, imp.tmUserId, imp.lat, imp.lng))
    }

    @Test
    fun storedRowsBecomeOneEntryEachInOrderWithEveryColumnInItsField() {
        // The row is built through its only constructor: an int key, then 29 strings. Each string
        // is unique as "r<row>-c<column>", so a column landing in the wrong field is caught.
        val ctor = AnalyticsData::class.java.constructors.single()
        val rows = (1..2).map { r -> ctor.newInstance(r, *(1..29).map { "r$r-c$it" }.toTypedArray()) as AnalyticsData }
        val protos = ProtoBuilder().protoRequest(rows).analyticsProtoList
        assertEquals(2, protos.size)
        rows.zip(protos).forEach { (row, p) ->
            val cols = Gson().toJsonTree(row).asJsonObject.entrySet().associate { it.key.lowercase() to it.value.asString }
            // The field name is the assertion message, so a failure names the field.
            for (f in AnalyticsProto.getDescriptor().fields) assertEquals(f.name, cols[f.name.replace("_", "")], p.getField(f))
        }
        assertEquals(0, ProtoBuilder().protoRequest(emptyList()).analyticsProtoCount)
    }
}
