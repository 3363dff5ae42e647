package com.torvaren.apkresult.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import java.io.File
import java.util.Enumeration
import java.util.Locale
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry
import org.apache.commons.compress.archivers.zip.ZipFile

object ExtractXApk {

    /**
     * Returns the package name from the first entry ending in ".apk" or ".obb", in archive order.
     * Returns null if no entry matches or if reading fails.
     */
    fun getPackageNameFromXapk(mContext: Context, xapkFile: File): String? {
        // Entry paths are resolved under the folder beside the archive that installXapk extracts
        // into, so an APK must already exist there for the package manager to parse it.
        val extractedDir = File(xapkFile.parentFile, "xapk_extract")
        extractedDir.mkdirs()

        // Open the XAPK file as a ZIP archive
        ZipFile(xapkFile).use { zipFile ->
            try {
                // Iterate through each entry in the ZIP file
                val entries: Enumeration<ZipArchiveEntry> = zipFile.entries
                // The loop stops at the first match, so an OBB listed before any APK decides the
                // result.
                while (entries.hasMoreElements()) {
                    val entry: ZipArchiveEntry = entries.nextElement()
                    val entryFile = File(extractedDir, entry.name)

                    // Check if the entry is an APK file
                    if (entry.name.endsWith(".apk")) {
                        // Get the package name from the APK file
                        return getPackageNameFromApk(mContext, entryFile)
                    } else if (entry.name.endsWith(".obb")) {
                        // Get the package name from the OBB file
                        return getPackageNameFromObb(entryFile)
                    }
                }
            } catch (e: Exception) {
                // Toast needs a thread with a Looper, so it is posted to the main thread: installXapk
                // calls this off it. After the toast, the method falls through to null.
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(
                        mContext,
                        "There are some problem, please contact to contact@mail.example",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                e.message
            }
        }
        return null
    }

    private fun getPackageNameFromApk(context: Context, apkFile: File): String? {
        val packageManager: PackageManager = context.packageManager
        // Flags 0 ask only for basic package info. The result is null when the file cannot be
        // parsed.
        val packageInfo = packageManager.getPackageArchiveInfo(apkFile.absolutePath, 0)

        return packageInfo?.packageName
    }

    private fun getPackageNameFromObb(obbFile: File): String? {
        // OBB files typically have a naming convention of main.<version>.<package>.obb
        val nameParts = obbFile.name.removeSuffix(".obb").split(".", limit = 3)
        // Names without a version and a package before ".obb" yield null.
        if (nameParts.size >= 3) {
            // Everything after the version is the package name, dots included
            return nameParts[2]
        }
        return null
    }

    fun moveObbFiles(context: Context, obbFiles: List<File>, packageName: String) {
        // If external storage is unavailable the parent is null, and File then treats
        // "obb/<packageName>/" as a relative path.
        val obbDir = File(context.getExternalFilesDir(null)?.parentFile, "obb/$packageName/")

        // Create the package directory if it does not exist
        if (!obbDir.exists()) {
            obbDir.mkdirs()
        }

        for (obbFile in obbFiles) {
            val targetFile = File(obbDir, obbFile.name)
            // Existing targets are replaced. The source files stay in place, and copyTo throws if
            // a source is missing.
            obbFile.copyTo(targetFile, overwrite = true)
        }
    }

    fun getMimeType(file: File): String {
        return when (file.extension.lowercase(Locale.getDefault())) {
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "pdf" -> "application/pdf"
            "apk" -> "application/vnd.android.package-archive"
            "mp4" -> "video/mp4"
            "txt" -> "text/plain"
            else -> "*/*" // Generic MIME type for all other file types
        }
    }
}
