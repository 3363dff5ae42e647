/*
 * Checks that BaseActivity.FontSizeManager keeps the chosen size in the FontPref preferences under
 * font_scale. An unset value reads as DEFAULT, and a saved size is seen by a new manager on the
 * same preferences. SMALL reads back as scale 0.8, and a stored scale matching no size makes
 * getFontSize throw NoSuchElementException.
 */
package com.torvaren.apkresult.base

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FontSizeManagerTest {

    @Test
    fun savedScaleIsReadBackUnsetIsDefaultAndAStrayValueThrows() {
        val prefs = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("FontPref", Context.MODE_PRIVATE)
        val manager = BaseActivity.FontSizeManager(prefs)
        assertEquals(BaseActivity.FontSize.DEFAULT, manager.getFontSize())
        manager.setFontSize(BaseActivity.FontSize.LARGE)
        assertEquals(BaseActivity.FontSize.LARGE, BaseActivity.FontSizeManager(prefs).getFontSize())
        manager.setFontSize(BaseActivity.FontSize.SMALL)
        assertEquals(0.8f, BaseActivity.FontSizeManager(prefs).getFontSize().scale)
        prefs.edit().putFloat("font_scale", 1.1f).commit()
        assertThrows(NoSuchElementException::class.java) { manager.getFontSize() }
    }
}
