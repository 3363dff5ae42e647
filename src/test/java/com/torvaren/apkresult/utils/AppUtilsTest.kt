/*
 * Checks the helpers in AppUtils: page names, file names and extensions taken from URLs, a check
 * for text inside tags, server error messages, MD5, word capitalising and page timing. Some of
 * these need Robolectric, for string resources, BaseApplication.repo and Constants.DIR_PATH.
 */
package com.torvaren.apkresult.utils

import androidx.test.core.app.ApplicationProvider
import com.torvaren.apkresult.R
import com.torvaren.apkresult.base.BaseApplication
import com.torvaren.apkresult.utils.AppUtils.capitalizeWords
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {

    @Test
    fun pageFormatNamesAPageOnce() {
        // An empty page name falls back to the main page.
        assertEquals("Main Page", AppUtils.pageFormat(""))
        // Each word is capitalised and " Page" is appended.
        assertEquals("About Us Page", AppUtils.pageFormat("about us"))
        assertEquals("Home Page", AppUtils.pageFormat("Home Page"))
        // The check for an existing "Page" suffix is case-sensitive, so "home page" is capitalised
        // and gets a second "Page", while "Home Page" is left alone.
        assertEquals("Home Page Page", AppUtils.pageFormat("home page"))
    }

    @Test
    fun fileNameAndExtensionComeFromTheUrlPath() {
        // Only the last segment of the URL path counts, and a query or fragment that looks like a
        // file name is ignored.
        assertEquals("b.apk", AppUtils.getFileNameFromUrl("https://h.example/files/a/b.apk?v=1.apk#x"))
        // A path that ends in a slash gives an empty name.
        assertEquals("", AppUtils.getFileNameFromUrl("https://h.example/files/"))
        // The extension is whatever follows the last dot of the path, so "b.tar.gz" gives "gz" and
        // the ".zip" in the query is ignored.
        assertEquals("gz", AppUtils.getFileExtension("https://h.example/b.tar.gz?x=y.zip"))
        assertEquals("", AppUtils.getFileExtension("https://h.example/readme"))
    }

    @Test
    fun fileNameWithVersionAddsItToUnversionedApksUnlessTheFileIsThere() {
        // The name is percent-decoded, its spaces become hyphens, and "-2.0" is inserted before
        // ".apk".
        assertEquals("My-App-2.0.apk", AppUtils.getFileNameFromUrl("https://h.example/f/My%20App.apk", "2.0"))
        // A name that already carries a version, such as v1.2, is returned unchanged.
        assertEquals("app-v1.2.apk", AppUtils.getFileNameFromUrl("https://h.example/f/app-v1.2.apk", "2.0"))
        // An .xapk name gets hyphens but no version.
        assertEquals("Sky-Run.xapk", AppUtils.getFileNameFromUrl("https://h.example/f/Sky%20Run.xapk", "2.0"))
        File(Constants.DIR_PATH).mkdirs()
        File(Constants.DIR_PATH, "Have It.apk").writeText("x")
        // Because "Have It.apk" already exists in DIR_PATH, the decoded name is returned as is,
        // with its space and no version.
        assertEquals("Have It.apk", AppUtils.getFileNameFromUrl("https://h.example/f/Have%20It.apk", "2.0"))
    }

    @Test
    fun hasTextBetweenTagsNeedsNonBlankTextInAnInnermostPair() {
        assertTrue(AppUtils.hasTextBetweenTags("<p><b>new</b></p>"))
        // One blank item does not matter as long as another innermost pair has text.
        assertTrue(AppUtils.hasTextBetweenTags("<ul><li> </li><li>Fix</li></ul>"))
        // Spaces and newlines count as blank.
        assertFalse(AppUtils.hasTextBetweenTags("<p> \n </p>"))
        assertFalse(AppUtils.hasTextBetweenTags("<p><b></b></p>"))
        // Text with no tags at all is false.
        assertFalse(AppUtils.hasTextBetweenTags("plain text"))
    }

    @Test
    fun errorHandlerTakesTheServerMessageOrFallsBack() {
        // The fallback is the sever_error string resource.
        val fallback = ApplicationProvider.getApplicationContext<BaseApplication>().getString(R.string.sever_error)
        assertEquals("No app 999", AppUtils.errorHandler("""{"message":"No app 999"}"""))
        // Valid JSON with no message field falls back.
        assertEquals(fallback, AppUtils.errorHandler("""{"error":"x"}"""))
        // A non-JSON body, such as an HTML error page, also falls back.
        assertEquals(fallback, AppUtils.errorHandler("<html>502</html>"))
    }

    @Test
    fun md5IsThirtyTwoHexDigitsWithLeadingZeros() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", AppUtils.md5(""))
        // The expected digest starts with zeros, so the hex string must be left-padded to 32
        // digits.
        assertEquals("0000000018e6137ac2caab16074784a6", AppUtils.md5("jk8ssl"))
    }

    @Test
    fun capitalizeWordsKeepsSpacingAndLowersTheRest() {
        with(AppUtils) {
            // The double space survives, and the letters after the first in each word are lowered.
            assertEquals("Hello  World", "hELLO  wORLD".capitalizeWords())
            // A word that starts with a digit only has its letters lowered, and the trailing space
            // is kept.
            assertEquals("1st Place ", "1ST place ".capitalizeWords())
        }
    }

    @Test
    fun pageDurationMeasuresWholeSecondsSinceTheLastCall() {
        val repo = BaseApplication.repo!!
        // A page-in time of 0 is expected to give a duration of 0.
        repo.setPageInTime(0L)
        assertEquals(0L, AppUtils.getPageDuration())
        // A page-in time 90.5 s ago gives 90, because partial seconds are dropped.
        repo.setPageInTime(System.currentTimeMillis() - 90_500)
        assertEquals(90L, AppUtils.getPageDuration())
        // The previous call is expected to reset the page-in time to now, so this call measures
        // almost nothing.
        assertTrue(AppUtils.getPageDuration() <= 1)
    }
}
