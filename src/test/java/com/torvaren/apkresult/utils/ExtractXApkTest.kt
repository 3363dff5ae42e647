/*
 * Checks ExtractXApk against small .xapk fixtures. Each fixture is a zip written into a temp
 * directory, holding one byte per named entry, so only the order and names of the entries matter.
 * The package name is looked up from the first APK or OBB entry, OBB files are copied into the
 * package's obb folder, and MIME types follow file extensions.
 */
package com.torvaren.apkresult.utils

import androidx.test.core.app.ApplicationProvider
import com.torvaren.apkresult.base.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.file.Files
import java.util.Properties
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class ExtractXApkTest {
    /**
     * Fetched from ApplicationProvider on every access.
     */
    private val app get() = ApplicationProvider.getApplicationContext<BaseApplication>()
    /**
     * Each test gets a fresh directory.
     */
    private val dir = Files.createTempDirectory("xapk").toFile()

    /**
     * Every call rewrites the same t.xapk, replacing the previous fixture.
     */
    private fun xapk(vararg entries: String) = File(dir, "t.xapk").also { f ->
        ZipOutputStream(f.outputStream()).use { z -> entries.forEach { z.putNextEntry(ZipEntry(it)); z.write(1); z.closeEntry() } }
    }

    @Test
    fun packageComesFromTheFirstApkOrObbEntry() {
        // The app's own built APK stands for an extracted one (its manifest names com.torvaren.apkresultcom).
        val props = Properties().apply { ClassLoader.getSystemResourceAsStream("com/android/tools/test_config.properties").use { load(it) } }
        // Robolectric's test config names the APK built for this run.
        val built = File(props.getProperty("android_resource_apk"))
        // Placed beside t.xapk under xapk_extract, where the test expects the extracted base.apk
        // to be read.
        built.copyTo(File(dir, "xapk_extract/base.apk"))
        // base.apk comes before the OBB, so the package comes from the APK's manifest and the
        // other package named in the OBB is ignored.
        assertEquals("com.torvaren.apkresultcom", ExtractXApk.getPackageNameFromXapk(app, xapk("manifest.json", "base.apk", "Android/obb/x/main.1.com.other.game.obb")))
        // Here the OBB comes first, so the package is taken from its file name, after
        // "main.<version>.".
        assertEquals("com.sky.runner", ExtractXApk.getPackageNameFromXapk(app, xapk("icon.png", "Android/obb/com.sky.runner/main.1021.com.sky.runner.obb", "base.apk")))
        // An OBB name with no package part gives null.
        assertNull(ExtractXApk.getPackageNameFromXapk(app, xapk("Android/obb/main.obb")))
        // A fixture with no APK or OBB entry gives null.
        assertNull(ExtractXApk.getPackageNameFromXapk(app, xapk("manifest.json", "icon.png")))
        // An APK entry other than the prepared base.apk gives null.
        assertNull(ExtractXApk.getPackageNameFromXapk(app, xapk("missing.apk")))
    }

    @Test
    fun obbFilesAreCopiedIntoThePackagesObbFolder() {
        val obb = File(dir, "main.3.com.sky.runner.obb").apply { writeText("new") }
        // The target is <external files parent>/obb/<package>/, with the same file name as the
        // source.
        val target = File(app.getExternalFilesDir(null)!!.parentFile, "obb/com.sky.runner/main.3.com.sky.runner.obb")
        target.parentFile!!.mkdirs()
        target.writeText("old")
        ExtractXApk.moveObbFiles(app, listOf(obb), "com.sky.runner")
        // An existing file is overwritten.
        assertEquals("new", target.readText())
        // The source stays in place, so the file is copied rather than moved.
        assertEquals("new", obb.readText())
    }

    @Test
    fun mimeTypeFollowsTheExtensionInAnyCase() {
        // The extension is matched without regard to case.
        assertEquals("application/vnd.android.package-archive", ExtractXApk.getMimeType(File("a.APK")))
        assertEquals("image/jpeg", ExtractXApk.getMimeType(File("a.jpeg")))
        assertEquals("image/jpeg", ExtractXApk.getMimeType(File("a.Jpg")))
        assertEquals("*/*", ExtractXApk.getMimeType(File("a.xapk")))
        assertEquals("*/*", ExtractXApk.getMimeType(File("apk")))
    }
}
