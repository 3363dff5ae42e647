/*
 * Provides stateless helpers used across the app: text shaping (capitalising, page labels,
 * birthplace, topic names), hashing, rendering HTML with clickable links in a TextView, toolbar
 * and image layout tweaks, connectivity checks, and naming, locating and installing downloaded APK
 * files. Most methods are independent pure functions. getPageDuration is the exception: it reads
 * and then overwrites the page-entry time held in BaseApplication.repo, so each call measures the
 * interval since the previous call. The download helpers work in sequence: getFileNameFromUrl
 * builds a local name, doesFileExist checks for it in a folder, and installApkFile hands the
 * finished file to the system installer.
 */
package com.torvaren.apkresult.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.core.text.HtmlCompat

import com.torvaren.apkresult.R
import com.torvaren.apkresult.base.BaseApplication
import com.torvaren.apkresult.model.NotificationData

import java.io.File
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import org.json.JSONObject

object AppUtils {
    private const val TAG = "AppUtils"
    /**
     * Uppercases only the first character and leaves the rest as given, so "hELLO" becomes
     * "HELLO"; an empty string returns "" before substring is reached.
     */
    fun getAutoCaps(str: String): String =
        if (str != "") str.substring(0, 1).uppercase(Locale.getDefault()) + str.substring(1) else ""

    fun getCurrentTimestamp(): String {
        // Epoch milliseconds are the same in every time zone, so choosing UTC does not change the
        // value; it is returned as a decimal string.
        return Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis.toString()
    }


    fun md5(input:String): String {
        val md = MessageDigest.getInstance("MD5")
        // Signum 1 reads the digest as a positive number. toString(16) drops leading zero digits,
        // so padStart restores the fixed 32 hex characters: a digest starting with byte 0x0a
        // yields "0a…" rather than "a…".
        return BigInteger(1, md.digest(input.toByteArray())).toString(16).padStart(32, '0')
    }

    fun centerToolbarTitle(toolbar: Toolbar) {
        val matchingViews = arrayListOf<View>()
        val title = toolbar.title
        // The title's TextView is found by matching its text, so the toolbar title must already be
        // set; when nothing matches, the toolbar is left unchanged.
        toolbar.findViewsWithText(matchingViews, title, View.FIND_VIEWS_WITH_TEXT)
        if (matchingViews.isNotEmpty()) {
            val toolbarTextView = (matchingViews[0] as TextView)
            toolbarTextView.gravity = Gravity.CENTER_HORIZONTAL

            // Stretching the title view to full width lets CENTER_HORIZONTAL centre the text
            // across the toolbar; the 60-pixel right margin shifts it, and requestLayout applies
            // the new params.
            val params = toolbarTextView.layoutParams as Toolbar.LayoutParams
            params.width = Toolbar.LayoutParams.MATCH_PARENT
            params.setMargins(0, 0, 60, 0)
            toolbar.requestLayout()
        }
    }

    fun setTextViewHTML(text: TextView, html: String?) {
        // html must be non-null, because !! throws otherwise; compact mode parses the markup into
        // spans, and each URLSpan is then swapped for a ClickableSpan.
        val result = HtmlCompat.fromHtml(html!!,HtmlCompat.FROM_HTML_MODE_COMPACT)
        val strBuilder = SpannableStringBuilder(result)
        val urls = strBuilder.getSpans(0, result.length, URLSpan::class.java)
        for (span in urls) {
            makeLinkClickable(strBuilder, span)
        }
        text.text = strBuilder
        // Without LinkMovementMethod, touches on the spans are not dispatched and the links do
        // nothing.
        text.movementMethod = LinkMovementMethod.getInstance()
    }

    fun makeLinkClickable(strBuilder: SpannableStringBuilder, span: URLSpan) {
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)
        val clickable: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Opens the span's URL with ACTION_VIEW, using the context of the view that was
                // tapped.
                widget.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(span.url)))
            }
        }
        // The replacement reuses the original range and flags, so it covers exactly the same text;
        // the URLSpan is removed afterwards.
        strBuilder.setSpan(clickable, start, end, flags)
        strBuilder.removeSpan(span)
    }

    fun errorHandler(response: String): String {
        return try {
            // Returns the server's "message" field, so {"message":"Invalid token"} gives "Invalid
            // token"; a non-JSON body or a missing key falls back to the generic string resource.
            JSONObject(response).getString("message")
        } catch (exception: Exception) {
            ResourceUtils.getString(R.string.sever_error)
        }
    }

    fun String.capitalizeWords(): String {
        val words = this.split(" ")
        // Each word is lowercased and then its first character is titlecased, so "hELLO wORLD"
        // becomes "Hello World"; empty pieces from repeated spaces stay empty, which keeps the
        // original spacing.
        return words.joinToString(" ") { it ->
            when (val lowerCaseString = it.lowercase()) {
                "" -> ""
                else -> {
                    if(lowerCaseString[0].isLowerCase()){
                        lowerCaseString[0].titlecase(Locale.getDefault()) + lowerCaseString.substring(1)
                    }
                    else lowerCaseString[0].toString() + lowerCaseString.substring(1)
                }
            }
        }
    }

    fun getGreetingMessage(): String {
        // Uses the device's local hour: 14 gives "Good afternoon" and 21 gives "Good night".
        return when(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)){
            in 0..11 -> "Good morning"
            in 12..15 -> "Good afternoon"
            in 16..20 -> "Good evening"
            in 21..23 -> "Good night"
            else -> "Hello"
        }
    }

    fun getTopics(from: String): String {
        // Strips the topic prefix, so "/topics/news" becomes "news".
        return from.replace("/topics/","")
    }

    fun getPathPrefix(from: String): String {
        // Removes every slash, not just a leading one: "/a/b" becomes "ab".
        return from.replace("/","")
    }

    fun getBirthPlace(city:String?, province:String?, country:String?): String {
        // The province is included only when it is non-empty; a null city or country appears as
        // the text "null" through the template.
        return if(!province.isNullOrEmpty()) "$city, $province, $country" else "$city, $country"
    }

    fun getPageDuration(): Long {
        // BaseApplication.repo must already exist, and the stored time must be non-null; either !!
        // throws otherwise.
        val repo = BaseApplication.repo!!
        val pageInTime = repo.getPageInTime()
        // The new entry time is saved before returning, so the next call measures from this
        // moment.
        repo.setPageInTime(System.currentTimeMillis())
        if(pageInTime!! > 0) {
            // Elapsed time is truncated to whole seconds, so 90 500 ms gives 90; a stored value of
            // 0 yields 0.
            return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - pageInTime)
        }
        return 0
    }

    fun isInternetAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val capabilities =
            connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
        // Only Wi-Fi, cellular and Ethernet transports count; the check does not test whether the
        // network actually reaches the internet.
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
            else -> false
        }
    }

    fun pixelsToSp(context: Context, px:Float): Float {
        // Divides by the font-scaled density, so 30 px at a scaledDensity of 2.0 gives 15 sp.
        return px / context.resources.displayMetrics.scaledDensity
    }

    fun getFontTypeface(context: Context, customFontPath:String ): Typeface{
        // The path is relative to the app's assets folder.
        return Typeface.createFromAsset(context.assets, customFontPath)
    }

    fun setAspectRatioImage(imageView:ImageView, aspectRatio: String?) {
        val handler = Handler(Looper.getMainLooper())
        // Posting to the main looper lets callers on any thread update the view; the cast requires
        // the ImageView to sit inside a ConstraintLayout.
        handler.post {
            val params = imageView.layoutParams as ConstraintLayout.LayoutParams
            // Takes a ConstraintLayout ratio string such as "16:9"; reassigning layoutParams makes
            // the view lay itself out again.
            params.dimensionRatio = aspectRatio
            imageView.layoutParams = params
        }
    }

    fun getKeyHash(context: Context, hashAlgorithm:String){

        try {
            val info = context.packageManager.getPackageInfo(
                "com.torvaren.apkresultcom",
                PackageManager.GET_SIGNATURES
            )
            // Logs one Base64 digest per signing certificate, using the algorithm the caller
            // names; nothing is returned, and each failure is only logged.
            for (signature in info.signatures) {
                val md = MessageDigest.getInstance(hashAlgorithm)
                md.update(signature.toByteArray())
                val keyHash = Base64.encode(md.digest(), 0)
                Log.e("KeyHash  -->>>>>>>>>>>>" , String(keyHash))
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("name not found" ,e.toString());

        } catch (e: NoSuchAlgorithmException) {
            Log.e("no such an algorithm" , e.toString())
        } catch (e: Exception) {
            Log.e("exception" ,e.toString())
        }
    }

    fun pageFormat(pageId:String):String{
        var page = pageId
        // An empty id becomes "Main Page", and an id already containing "Page" passes through
        // unchanged; any other id is word-capitalised and suffixed, so "user profile" becomes
        // "User Profile Page".
        if(page==""){
            page = "Main Page"
        }
        else if(!page.contains("Page")){
            page = page.capitalizeWords()
            page += " Page"
        }
        return page
    }

    fun getFileNameFromUrl(url: String): String {
        val uri = Uri.parse(url)
        // Takes the last path segment, which excludes query and fragment: a path of /files/My
        // App.apk gives "My App.apk", and a URL with no path gives "".
        return uri.path?.split("/")?.lastOrNull()?.substringAfterLast("/") ?: ""
    }

    fun getFileExtension(url: String):String {
        val uri = Uri.parse(url)
        // The extension is whatever follows the last dot of that segment: "app.apk" gives "apk",
        // and "readme" gives "".
        return uri.path?.split("/")?.lastOrNull()?.substringAfterLast(".", "") ?: ""
    }

    fun getFileNameFromUrl(url:String, versionName:String):String {
        val uri = Uri.parse(url)
        val lastSegment = uri.path?.split("/")?.lastOrNull() ?: ""
        // If a file with the plain last-segment name already exists in Constants.DIR_PATH, that
        // name is returned as is, spaces included.
        if(doesFileExist(Constants.DIR_PATH, getFileNameFromUrl(lastSegment.substringAfterLast("/")))){
            return lastSegment.substringAfterLast("/")
        }
        else {
            // Extract the file name and extension from the URL
            val fileNameWithoutExtension =
                lastSegment.substringBeforeLast(".").replace(" ", "-")
            // A name without a dot gets an empty extension and so falls to the unchanged branch;
            // "My App.apk" with version "1.4" becomes "My-App-1.4.apk".
            val fileExtension = lastSegment.substringAfterLast(".", "")

            // Check if the file name contains a version code that matches the "v\d+(\.\d+)*" pattern
            val versionCodeRegex = Regex("v\\d+(\\.\\d+)*")
            // The pattern may match anywhere in the name, so "app-v2.1" counts as already
            // versioned and gets no suffix.
            val containsVersionCode =
                versionCodeRegex.containsMatchIn(fileNameWithoutExtension)
            // If it matches the pattern, return the extracted file name
            return if (fileExtension == "apk" && !containsVersionCode) {
                "$fileNameWithoutExtension-$versionName.$fileExtension".replace(" ", "-")  // If it doesn't match the pattern, append the version name to the file name
            } else {
                lastSegment.replace(" ", "-")  // If the file is not an apk file, return the extracted file name without appending the version name
            }
        }
    }
    // Checks whether the file exists in the given folder
    fun doesFileExist(folderPath: String, fileName: String): Boolean {
        // The name is resolved relative to the folder; exists() is true for a directory as well as
        // for a file.
        val file = File(File(folderPath), fileName)
        return file.exists()
    }

    fun installApkFile(activity: Activity, destination: String) {
        // The authority must match a FileProvider declared for the app, or getUriForFile throws;
        // the installer receives a content URI rather than a file path.
        val uri = FileProvider.getUriForFile(activity, "com.torvaren.apkresultcom.provider", File(destination))
        val intent = Intent(Intent.ACTION_VIEW).apply {
            // The read grant lets the receiving installer open the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
            data = uri
        }
        activity.startActivity(intent)
    }

    fun hasTextBetweenTags(htmlString: String): Boolean {
        // Matches only innermost tag pairs with no '<' between them, so "<p><b>Hi</b></p>" is
        // found through "<b>Hi</b>"; content that trims to empty, as in "<p> </p>", does not
        // count.
        val regex = Regex("<[^>]+>([^<]*)</[^>]+>")
        val matches = regex.findAll(htmlString)
        for (match in matches) {
            val content = match.groups[1]?.value?.trim()
            if (!content.isNullOrEmpty()) {
                return true
            }
        }
        return false
    }

    fun getNotificationBundle(
        title: String,
        body: String,
        topicName: String,
        type: String,
        image: String,
        appId: String,
        versionName: String,
        releaseNote: String,
        apkPath: String,
        priority: String,
        link: String
    ): Bundle {
        // All fields travel as one serializable NotificationData under Const.NOTIFICATION_DATA;
        // the arguments are positional, so their order must match the constructor's.
        return Bundle().apply {
            putSerializable(Const.NOTIFICATION_DATA, NotificationData(title,body,topicName,type,image,appId,versionName,releaseNote,apkPath,priority,link))
        }
    }

}
