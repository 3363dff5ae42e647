/*
 * Checks CalenderUtils with fixed inputs: server timestamps turned into display strings, and
 * inputs returned unchanged when they cannot be parsed or formatted. It also covers comparisons
 * with the current time under a shifted default time zone, the season query string and a countdown
 * from twenty minutes. The time zone test restores the default zone in a finally block, so the
 * rest of the run is not affected.
 */
package com.torvaren.apkresult.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class CalenderUtilsTest {
    /**
     * The server pattern has no zone part.
     */
    private val api = "yyyy-MM-dd'T'HH:mm:ss"

    @Test
    fun serverDatesConvertToTheDisplayPatterns() {
        assertEquals("Mar 05, 2024", CalenderUtils.getDisplayDate("2024-03-05T22:20:30", api, "MMM dd, yyyy"))
        // 22:20 is shown as "10:20", a 12-hour clock with no AM/PM marker.
        assertEquals("10:20", CalenderUtils.getDisplayTime("2024-03-05T22:20:30", api))
        assertEquals("Mar 05, 2024", CalenderUtils.getDisplayDob("2024-03-05T22:20:30", api))
        assertEquals("July 04, 1999", CalenderUtils.getDisplayPlayerDob("1999-07-04T00:00:00", api)) // full names, en-US
        assertEquals("Sunday", CalenderUtils.getDisplayDate("1999-07-04T00:00:00", api, "EEEE"))
        // The pattern here is month/day/year.
        assertEquals("03/05/2024", CalenderUtils.getToDate("2024-03-05T22:20:30", api))
        assertEquals("Mar", CalenderUtils.getMonth("2024-03-05", "yyyy-MM-dd"))
        // A caller-supplied pattern, here month and two-digit year.
        assertEquals("04/24", CalenderUtils.convertDateFormat("2024-04-05T01:02:03", api, "MM/yy"))
        // A trailing Z is parsed into the same fields with no shift to the local zone.
        assertEquals(LocalDateTime.of(2024, 3, 5, 22, 20, 30), CalenderUtils.getDate("2024-03-05T22:20:30Z"))
    }

    @Test
    fun unreadableDatesComeBackAsGiven() {
        assertEquals("soon", CalenderUtils.getDisplayDate("soon", api, "MMM dd, yyyy"))
        // The input parses, yet an output pattern with a zone letter still ends in the fallback.
        assertEquals("2024-03-05T22:20:30", CalenderUtils.getDisplayDate("2024-03-05T22:20:30", api, "MMM dd z"))
        // Input that lacks a time part is returned unchanged.
        assertEquals("2024-03-05", CalenderUtils.getDisplayTime("2024-03-05", "yyyy-MM-dd"))
        // Text that does not fit the pattern is returned as given.
        assertEquals("13/2024", CalenderUtils.getMonth("13/2024", "yyyy-MM-dd"))
    }

    @Test
    fun datesCompareWithNow() {
        val fmt = "yyyy-MM-dd HH:mm:ss"
        // isDate gives 0 for a past or unparsable date and 1 for a future one.
        assertEquals(0, CalenderUtils.isDate("2000-01-01 00:00:00", fmt))
        assertEquals(1, CalenderUtils.isDate("2999-01-01 00:00:00", fmt))
        assertEquals(0, CalenderUtils.isDate("never", fmt))
        // isAfterDate is true once the given moment has passed.
        assertEquals(true, CalenderUtils.isAfterDate("2000-01-01T00:00:00Z"))
        assertEquals(false, CalenderUtils.isAfterDate("2999-01-01T00:00:00Z"))
        // A UTC time of an hour ago, on a device five hours behind UTC.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"))
        try {
            val hourAgo = LocalDateTime.now(ZoneOffset.UTC).minusHours(1).format(DateTimeFormatter.ofPattern(CalenderUtils.SERVER_TIMESTAMP))
            // If the string were read in the device zone (GMT-5), it would point about four hours
            // ahead and give false. True means it is read as UTC.
            assertEquals(true, CalenderUtils.isAfterDate(hourAgo))
            // Unparsable input gives false.
            assertEquals(false, CalenderUtils.isAfterDate("never"))
        } finally {
            // Restores the device zone even if an assertion fails.
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun seasonRunsFromOctoberToApril() {
        // January to April are in the season that began last October; from May on, it is this year's.
        val today = LocalDate.now()
        val first = if (today.monthValue <= 4) today.year - 1 else today.year
        // For example, March 2025 gives "&season=20242025" and November 2025 gives
        // "&season=20252026".
        assertEquals("&season=$first${first + 1}", CalenderUtils.getSeason())
    }

    @Test
    fun gameDurationCountsDownFromTwentyMinutes() {
        // 20:00 − 05:30 = 14:30.
        assertEquals("14:30", CalenderUtils.getGameDuration("05:30"))
        assertEquals("00:00", CalenderUtils.getGameDuration("20:00"))
        // Unreadable input is returned unchanged.
        assertEquals("late", CalenderUtils.getGameDuration("late"))
    }
}
