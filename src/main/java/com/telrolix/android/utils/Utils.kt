/*
 * Small helpers that read the device, the installed package, the clock and the network, and return
 * plain strings or numbers. Each call reads live state and keeps nothing between calls.
 */
package com.telrolix.android.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.os.ConfigurationCompat

/**
 * Device, app and time values the analytics records carry. Timestamps are epoch milliseconds as
 * text.
 */
object Utils {

    /**
     * Only Wi-Fi, cellular and Ethernet transports count as online.
     */
    fun isInternetAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // If there is no active network, or no capabilities can be read for it, the method returns
        // false before any transport is checked.
        val capabilities = connectivityManager.getNetworkCapabilities(
            connectivityManager.activeNetwork ?: return false
        ) ?: return false
        // Only the transport is tested, not whether the network reaches the internet, so a joined
        // Wi-Fi without access still gives true and a Bluetooth-only link gives false.
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    /**
     * The full long version code, with any major part in its upper 32 bits, as decimal text.
     */
    fun getAppVersionCode(context: Context): String =
        PackageInfoCompat.getLongVersionCode(
            context.packageManager.getPackageInfo(context.packageName, 0)
        ).toString()

    /**
     * versionName may be null, and that case is returned as an empty string.
     */
    fun getAppVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    fun getCurrentTimeInMillis(): String = System.currentTimeMillis().toString()

    /**
     * Same value as getCurrentTimeInMillis; both read the clock at the moment of the call.
     */
    fun getCurrentTimestamp(): String = getCurrentTimeInMillis()

    /**
     * Whole seconds from the earlier timestamp to the later one, e.g. 7200500 ms apart gives 7200.
     */
    fun calculateTimeDifference(later: String, earlier: String): Long =
        (later.toLong() - earlier.toLong()) / 1000

    fun getDeviceName(): String = "${Build.MANUFACTURER} ${Build.MODEL}"

    fun getDeviceOS(): String = "Android ${Build.VERSION.RELEASE}"

    /**
     * Country of the first configured locale; a missing locale, or one with no region, gives an
     * empty string.
     */
    fun getDeviceCountry(context: Context): String =
        ConfigurationCompat.getLocales(context.resources.configuration)[0]?.country ?: ""

    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
