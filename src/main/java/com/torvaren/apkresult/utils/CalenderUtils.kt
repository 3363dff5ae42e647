package com.torvaren.apkresult.utils

import android.os.Build
import android.util.Log

import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Every formatter is created inside the call that uses it, so no SimpleDateFormat instance is ever
 * shared between threads.
 */
object CalenderUtils {
    /**
     * This is shared by most parsers and formatters below. Month and day names from MMM, MMMM and
     * EEE patterns are parsed and rendered in this locale.
     */
    private val locale = Locale.US
    private const val TAG = "AppUtils"

    /* Server date time format */
    const val SERVER_TIMESTAMP = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    /**
     * Unlike SERVER_TIMESTAMP, this Z is unquoted, so it parses a real offset such as +0000. With
     * the quoted 'Z' above, the letter is matched as literal text and no zone is read.
     */
    const val SERVER_TIMESTAMPS = "yyyy-MM-dd'T'HH:mm:ssZ"
    const val SERVER_APIs_DATE_TIME = "yyyy-MM-dd'T'HH:mm:ss"
    const val SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss"
    const val CURRENT_DATE = "MM/dd/yyyy"
    const val NHL_TIMESTAMP = "EEE MMM dd HH:mm:ss zzz yyyy"
    const val NHL_TIMESTAMP_UPDATED = "yyyy-MM-dd'T'HH:mm:ss:ss'Z'"


    /* Display date time format */
    const val DISPLAY_TIME = "hh:mm"
    const val DISPLAY_DOB = "MMM dd, yyyy"
    const val DISPLAY_DOB_PLAYER = "MMMM dd, yyyy"
    /**
     * The trailing space in this pattern and the next one ends up in every formatted result.
     */
    const val DISPLAY_EVENT_DATE = "EEE, MMM dd - hh:mm a "
    const val DISPLAY_DATE = "EEEE, MMM dd - hh:mm a "
    const val DISPLAY_MONTH = "MMM"
    const val DISPLAY_FULL_MONTH = "MMMM"
    const val DISPLAY_GAME_DATE = "M-dd-yyyy"
    const val DISPLAY_TO_DATE = "MM/dd/yyyy"
    const val DISPLAY_CARD_EXPIRY = "MM/yy"
    const val EXPIRY_YEAR = "MM / yyyy"
    const val DISPLAY_MONTH_YEAR = "MMM yy"
    const val DISPLAY_V2_DATE = "EEEE, MMM dd"
    const val DISPLAY_V2_DAY = "MMM dd"
    const val DISPLAY_V2_TIME = "h:mm a"
    const val DISPLAY_DATE_DUCKS_SCHEDULE = "EEEE, MMM dd '@' h:mm a"


    /**
     * method to change the server time format
     * @param dateTime: date In UTC time.
     * @param serverDateTimeFormat: Format of the given date
     * @return formatted date
     */
    fun getDisplayTime(dateTime: String, serverDateTimeFormat: String): String {
        // java.time needs API 26 (O). Older devices take the SimpleDateFormat branch, which
        // accepts the same pattern letters used here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val formatter: DateTimeFormatter =
                    DateTimeFormatter.ofPattern(serverDateTimeFormat, locale)
                val formatterOut: DateTimeFormatter =
                    DateTimeFormatter.ofPattern(DISPLAY_TIME, Locale.CANADA)
                // LocalDateTime.parse needs both date and time fields in the pattern. A date-only
                // pattern throws here, and the input comes back unchanged.
                val date: LocalDateTime = LocalDateTime.parse(dateTime, formatter)
                return formatterOut.format(date)
            } catch (e: Exception) {
                Log.i(TAG, "getDisplayDate: $e")
            }
        } else {
            try {
                val sdf = SimpleDateFormat(serverDateTimeFormat, locale)
                val sdf2 = SimpleDateFormat(DISPLAY_TIME, locale)
                val dT = sdf.parse(dateTime)
                return sdf2.format(dT)
            } catch (e: Exception) {
            }
        }
        // Any parse or format failure returns the input as it is, so callers always get a string
        // they can show.
        return dateTime
    }

    /**
     * method to change the server date time format in UTC.
     * @param dateTime: date In UTC time.
     * @param serverDateTimeFormat: Format of the given date
     * @return formatted date
     */
    fun getDisplayDate(dateTime: String, serverDateTimeFormat: String): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val formatter: DateTimeFormatter =
                    DateTimeFormatter.ofPattern(serverDateTimeFormat, locale)
                val formatterOut: DateTimeFormatter =
                    DateTimeFormatter.ofPattern(DISPLAY_DATE, locale)
                val date: LocalDateTime = LocalDateTime.parse(dateTime, formatter)
                return formatterOut.format(date)
            } catch (e: Exception) {
                Log.i(TAG, "getDisplayDate: $e")
            }

        } else {
            try {
                val sdf = SimpleDateFormat(serverDateTimeFormat, locale)
                val sdf2 = SimpleDateFormat(DISPLAY_DATE, locale)
                val dT = sdf.parse(dateTime)
                return sdf2.format(dT)
            } catch (e: Exception) {
            }
        }
        return dateTime
    }

    /**
     * method to change the server date time format in UTC.
     * @param dateTime: date In UTC time.
     * @param serverDateTimeFormat: Format of the given date
     * @param displayFormat: Format of the returned date
     * @return formatted date
     */
    fun getDisplayDate(dateTime: String, serverDateTimeFormat: String, displayFormat: String): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val formatter: DateTimeFormatter =
                    DateTimeFormatter.ofPattern(serverDateTimeFormat, locale)
            try {
                    val formatterOut: DateTimeFormatter =
                    DateTimeFormatter.ofPattern(displayFormat, locale)

                // A quoted 'Z' in the input pattern is matched as text only. The wall-clock time
                // is kept as sent, with no shift to the device zone.
                val date: LocalDateTime = LocalDateTime.parse(dateTime, formatter)

                // A displayFormat pattern with zone letters (z, Z, X) cannot format a LocalDateTime.
                // It throws, and the raw input is returned.
                return formatterOut.format(date)
        } catch (e: Exception) {
            Log.i(TAG, "getDisplayDate: $e")
        }

    } catch (e: Exception) {
        Log.i(TAG, "getDisplayDate: $e")
    }
    } else {
        try {
            val sdf = SimpleDateFormat(serverDateTimeFormat, locale)
            // The output formatter also uses the device zone, so parsing and formatting in the
            // same zone gives the same wall-clock time as the input.
            sdf.setTimeZone(TimeZone.getDefault())
            val sdf2 = SimpleDateFormat(displayFormat, locale)
            val dT = sdf.parse(dateTime)
            return sdf2.format(dT)
        } catch (e: Exception) {
        }
    }
    return dateTime
}

    /**
     * method to change the server DOB time format in UTC.
     * @param dateTime: date In UTC time.
     * @param serverDateTimeFormat: Format of the given date
     * @return formatted date
     */
    fun getDisplayDob(dateTime: String, serverDateTimeFormat: String): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val formatter: DateTimeFormatter =
                    DateTimeFormatter.ofPattern(serverDateTimeFormat, locale)
                val formatterOut: DateTimeFormatter =
                    DateTimeFormatter.ofPattern(DISPLAY_DOB, locale)
                val date: LocalDateTime = LocalDateTime.parse(dateTime, formatter)
                return formatterOut.format(date)
            } catch (e: Exception) {
                Log.i(TAG, "getDisplayDate: $e")
            }

        } else {
            try {
                val sdf = SimpleDateFormat(serverDateTimeFormat, locale)
                val sdf2 = SimpleDateFormat(DISPLAY_DOB, locale)
                val dT = sdf.parse(dateTime)
                return sdf2.format(dT)
            } catch (e: Exception) {
            }
        }
        return dateTime
    }

    /**
     * method to change the server date time format in UTC.
     * @param dateTime: date In UTC time.
     * @param serverDateTimeFormat: Format of the given date
     * @return formatted date
     */
    fun getNhlDate(dateTime: String, serverDateTimeFormat: String): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val formatter: DateTimeFormatter =
                    DateTimeFormatter.ofPattern(serverDateTimeFormat, locale)
                val formatterOut: DateTimeFormatter =
                    DateTimeFormatter.ofPattern(DISPLAY_DOB_PLAYER, locale)
                val date: LocalDateTime = LocalDateTime.parse(dateTime, formatter)
                return formatterOut.format(date)
            } catch (e: Exception) {
                Log.i(TAG, "getDisplayDate: $e")
            }

        } else {
            try {
                val sdf = SimpleDateFormat(serverDateTimeFormat, locale)
                val sdf2 = SimpleDateFormat(DISPLAY_DOB_PLAYER, locale)
                val dT = sdf.parse(dateTime)
                return sdf2.format(dT)
            } catch (e: Exception) {
            }
        }
        return dateTime
    }

    /**
     * method to change the server date time format in UTC.
     * @param dateTime: date In UTC time.
     * @param serverDateTimeFormat: Format of the given date
     * @return formatted date
     */
    fun getDisplayMonthYear(dateTime: String, serverDateTimeFormat: String): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val formatter: DateTimeFormatter =
                    DateTimeFormatter.ofPattern(serverDateTimeFormat, locale)
                val formatterOut: DateTimeFormatter =
                    DateTimeFormatter.ofPattern(DISPLAY_CARD_EXPIRY, locale)
                val date: LocalDateTime = LocalDateTime.parse(dateTime, formatter)
                return formatterOut.format(date)
            } catch (e: Exception) {
                Log.i(TAG, "getDisplayDate: $e")
            }

        } else {
            try {
                val sdf = SimpleDateFormat(serverDateTimeFormat, locale)
                val sdf2 = SimpleDateFormat(DISPLAY_CARD_EXPIRY, locale)
                val dT = sdf.parse(dateTime)
                return sdf2.format(dT)
            } catch (e: Exception) {
            }
        }

        return dateTime
    }

    /**
     * method to parse the given server timestamp.
     * @param serverDateTime: date in UTC time.
     * @return parsed date, or the current date if parsing fails
     */
    fun getDate(serverDateTime: String): LocalDateTime =
        try {
            val formatter: DateTimeFormatter =
                DateTimeFormatter.ofPattern(SERVER_TIMESTAMP, locale)
            // The result holds the input's wall-clock time with no zone attached, because 'Z' in
            // SERVER_TIMESTAMP is a literal.
            LocalDateTime.parse(serverDateTime, formatter)
        } catch (e: Exception) {
            // A parse failure yields the current UTC time instead of an error. Callers cannot tell
            // "unparseable" from "now".
            LocalDateTime.now(ZoneOffset.UTC)
        }

    fun getDateDeprecated(serverDateTime: String): Date =
        try {
            val formatter = SimpleDateFormat(SERVER_TIMESTAMP, locale)
            formatter.timeZone = TimeZone.getTimeZone("UTC")
            formatter.parse(serverDateTime)
        } catch (e: Exception) {
            Calendar.getInstance().time
        }


    /**
     * method to get the month
     * @param serverDateTime: date in UTC time.
     */
    fun getMonth(serverDateTime: String, serverDateFormat: String): String {
        try {
            val sdf = SimpleDateFormat(serverDateFormat, locale)
            val sdf2 = SimpleDateFormat(DISPLAY_MONTH, locale)
            val dT = sdf.parse(serverDateTime)
            return sdf2.format(dT)
        } catch (e: Exception) {
        }


        // This always uses SimpleDateFormat, so date-only patterns parse here on every API level.
        return serverDateTime
    }

    /**
     * method to format the card expiry month and year
     * @param month: expiry month of the card
     * @param year: expiry year of the card
     * @return dateTime
     */
    fun getExpiryYear(month: Int, year: Int): String {
        // The day is set to the 1st first, so today's day cannot roll a short month into the next.
        val cal = Calendar.getInstance()
        cal.set(Calendar.DAY_OF_MONTH, 1)
        cal.set(Calendar.YEAR, year)
        // Calendar.MONTH is 0-based: month 0 formats as 01 and month 11 as 12.
        cal.set(Calendar.MONTH, month)
        val dateFormat = SimpleDateFormat(EXPIRY_YEAR, locale)
        return try {
            dateFormat.format(cal.time)
        } catch (e: Exception) {
            "$month+1/$year"
        }

    }

    /**
     * method to change the player's date of birth format
     * @param dateTime: date in UTC time.
     * @param serverDateTimeFormat
     * @return dateTime
     */
    fun getDisplayPlayerDob(dateTime: String, serverDateTimeFormat: String): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val formatter: DateTimeFormatter =
                    DateTimeFormatter.ofPattern(serverDateTimeFormat, locale)
                val formatterOut: DateTimeFormatter =
                    DateTimeFormatter.ofPattern(DISPLAY_DOB_PLAYER, locale)
                val date: LocalDateTime = LocalDateTime.parse(dateTime, formatter)
                return formatterOut.format(date)
            } catch (e: Exception) {
                Log.i(TAG, "getDisplayDate: $e")
            }
        } else {
            try {
                val sdf = SimpleDateFormat(serverDateTimeFormat, locale)
                val sdf2 = SimpleDateFormat(DISPLAY_DOB_PLAYER, locale)
                val dT = sdf.parse(dateTime)
                return sdf2.format(dT)
            } catch (e: Exception) {
            }
        }
        return dateTime
    }

    //function to convert the date format
    fun convertDateFormat(
        dateString: String,
        inputPattern: String,
        outputPattern: String
    ): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val inputFormatter = DateTimeFormatter.ofPattern(inputPattern, Locale.US)
            val outputFormatter = DateTimeFormatter.ofPattern(outputPattern)
            // There is no try here, unlike the other helpers. A DateTimeParseException reaches the
            // caller. The output pattern uses the default locale.
            val dateTime = LocalDateTime.parse(dateString, inputFormatter)
            return dateTime.format(outputFormatter)
        } else {
            TODO("VERSION.SDK_INT < O")
        }
    }

    /**
     * method to check if the given date is before the current date
     * @param date: date In UTC time.
     * @return true/false whether the current date is after the given date
     */
    fun isAfterDate(date: String): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val currentDate: LocalDateTime = LocalDateTime.now(ZoneOffset.UTC)
            // If parsing fails, getDate returns a time taken after currentDate, so an unparseable
            // date gives false.
            return currentDate.isAfter(getDate(date))
        } else {
            val currentDate = Calendar.getInstance()
            // This uses the same fallback as above: getDateDeprecated returns a time taken after
            // currentDate, so this is false on failure.
            return currentDate.time.after(getDateDeprecated(date))
        }
    }

    /**
     * method to compare the given date with the current time.
     * @param dateTime: date In UTC time.
     * @return 0: if the date is before the current time
     * @return 1: if the date is after the current time
     * @return 2: if the date is the current time
     */
    fun isDate(dateTime: String, serverDateTimeFormat: String): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val currentDate: LocalDateTime = LocalDateTime.now()
            try {
                val formatter: DateTimeFormatter =
                    DateTimeFormatter.ofPattern(serverDateTimeFormat, locale)
                val serverDate: LocalDateTime = LocalDateTime.parse(dateTime, formatter)
                // The result is 0 when the date has passed, 1 when it is still ahead, and 2 only
                // when it equals now exactly. A parse failure also gives 0, the same as a past
                // date.
                return if (currentDate.isAfter(serverDate)) {
                    0
                } else if (!currentDate.isBefore(serverDate)) {
                    //EQUAL
                    if (currentDate.isEqual(serverDate)) {
                        //MATCH
                        2
                    } else {
                        0
                    }
                } else {
                    1
                }
            } catch (e: Exception) {
                return 0
            }
        } else {
            val currentDate = Calendar.getInstance()
            try {
                val formatter = SimpleDateFormat(serverDateTimeFormat, locale)
                val serverDate = formatter.parse(dateTime)
                return if (currentDate.time.after(serverDate)) {
                    0
                } else if (!currentDate.time.before(serverDate)) {
                    //EQUAL
                    if (currentDate.time == serverDate) {
                        //MATCH
                        2
                    } else {
                        0
                    }
                } else {
                    1
                }
            } catch (e: Exception) {
                return 0
            }
        }
    }

    /**
     * method to get the duration of the game  from the playTIme
     * @param playTime: duration of the play
     */
    fun getGameDuration(playTime: String): String {
        // Both values are parsed by the same formatter on the same base day, so their difference
        // is the plain gap in milliseconds.
        val format = SimpleDateFormat("mm:ss")
        try {
            val startTime = format.parse(playTime)
            val endTime = format.parse("20:00")
            // For playTime "05:30" the difference is 870000 ms, which gives 14 minutes and 30
            // seconds, formatted as "14:30". A playTime after 20:00 gives a negative difference.
            val difference = endTime.time - startTime.time
            // Subtracting whole hours keeps the minutes in 0..59, and subtracting whole minutes
            // keeps the seconds in 0..59.
            return String.format(
                "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(difference) - TimeUnit.HOURS.toMinutes(
                    TimeUnit.MILLISECONDS.toHours(difference)
                ),
                TimeUnit.MILLISECONDS.toSeconds(difference) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(difference)
                )
            )
        } catch (e: ParseException) {
            // Only ParseException is caught here. On failure, playTime is returned unchanged.
            e.printStackTrace()
        }

        return playTime
    }

    /**
     * method to get the current day in Los Angeles time
     * @return date
     */
    fun getCurrentDay(): String {
        return try {
            val c = Calendar.getInstance()
            val df = SimpleDateFormat(CURRENT_DATE)
            // The date is computed in the Los Angeles zone whatever the device zone is, so near
            // midnight it can differ from the device's own date.
            df.timeZone = TimeZone.getTimeZone("America/Los_Angeles")
            df.format(c.time)
        } catch (e: Exception) {
            ""
        }


    }

    /**
     * method to change the server date time format in UTC.
     * @param dateTime: date In UTC time.
     * @param serverDateTimeFormat: Format of the given date
     * @return formatted date
     */
    fun getToDate(dateTime: String, serverDateTimeFormat: String): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val formatter: DateTimeFormatter =
                    DateTimeFormatter.ofPattern(serverDateTimeFormat, locale)
                val formatterOut: DateTimeFormatter =
                    DateTimeFormatter.ofPattern(DISPLAY_TO_DATE, locale)
                val date: LocalDateTime = LocalDateTime.parse(dateTime, formatter)
                return formatterOut.format(date)
            } catch (e: Exception) {
                Log.i(TAG, "getDisplayDate: $e")
            }

        } else {
            try {
                val sdf = SimpleDateFormat(serverDateTimeFormat, locale)
                val sdf2 = SimpleDateFormat(DISPLAY_TO_DATE, locale)
                val dT = sdf.parse(dateTime)
                return sdf2.format(dT)
            } catch (e: Exception) {
            }
        }
        return dateTime
    }

    @Throws(ParseException::class)
    fun getSeason(): String {
        var season: String
        val seasonStartMonthDay = "10/01"
        val seasonEndMonthDay = "04/30"

        val sdf = SimpleDateFormat(DISPLAY_TO_DATE)
        var calendar: Calendar = Calendar.getInstance()

        val currentYear = calendar.get(Calendar.YEAR)
        calendar.add(Calendar.YEAR, 1)
        val nextYear = calendar.get(Calendar.YEAR)

        val startDate = "$seasonStartMonthDay/${currentYear - 1}"
        val endDate = "$seasonEndMonthDay/$currentYear"

        val start: Date = sdf.parse(startDate)
        val end: Date = sdf.parse(endDate)
        val today = Date()
        var current: String = sdf.format(today)


        // Inside the window, the season is the previous year plus the current year. Outside it,
        // the season is the current year plus the next year.
        if (today.after(start) && today.before(end) || current == sdf.format(start) || current == sdf.format(
                end
            )
        ) {
            calendar = Calendar.getInstance()
            val y1 = calendar.get(Calendar.YEAR)
            calendar.add(Calendar.YEAR, -1)
            val y2 = calendar.get(Calendar.YEAR)
            season = "$y2$y1"
            Log.e("Between1", season)

        } else {
            season = "$currentYear$nextYear"
            Log.e("Between2", season)

        }
        // The result is a query fragment: "&season=" followed by two consecutive four-digit years,
        // the earlier one first.
        season = "&season=$season"

        return season
    }

    /**
     * method to change the server date time format in UTC.
     * @param dateTime: date In UTC time.
     * @param serverDateTimeFormat: Format of the given date
     * @return formatted date
     */
    fun getDisplayDateLocale(dateTime: String, serverDateTimeFormat: String): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val formatter: DateTimeFormatter =
                    DateTimeFormatter.ofPattern(serverDateTimeFormat, Locale.ENGLISH)

                // No locale is given, so day and month names follow the device default locale. The
                // pre-O branch uses Locale.ENGLISH instead.
                val formatterOut: DateTimeFormatter =
                    DateTimeFormatter.ofPattern(DISPLAY_DATE_DUCKS_SCHEDULE)
                // ZonedDateTime.parse needs a zone or offset in the pattern, such as
                // SERVER_TIMESTAMPS. A pattern with a quoted 'Z' has none, so it throws and the
                // input is returned.
                val date = ZonedDateTime.parse(dateTime, formatter)
                val instant = Instant.parse(date.toInstant().toString())
                // The instant is shown in the device zone. For example, 18:00 at +0000 displays as
                // 1:00 PM on a device at UTC-5.
                return formatterOut.format(
                    ZonedDateTime.ofInstant(
                        instant,
                        ZoneId.systemDefault()
                    )
                )

            } catch (e: Exception) {
                Log.i(TAG, "getDisplayDate: $e")
            }

        } else {
            try {
                val sdf = SimpleDateFormat(serverDateTimeFormat, Locale.ENGLISH)
                val sdf2 = SimpleDateFormat(DISPLAY_DATE_DUCKS_SCHEDULE, Locale.ENGLISH)
                // SimpleDateFormat turns a parsed offset into an absolute Date, and sdf2 formats
                // it in the device zone. The result matches the java.time branch.
                val dT = sdf.parse(dateTime)
                return sdf2.format(dT)
            } catch (e: Exception) {
            }
        }
        return dateTime
    }


}
