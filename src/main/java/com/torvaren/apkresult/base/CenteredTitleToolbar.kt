package com.torvaren.apkresult.base

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.Toolbar

/**
 * Toolbar that can centre its title across its whole width.
 */
class CenteredTitleToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : Toolbar(context, attrs) {
    private var titleCentered = false

    fun setTitleCentered(centered: Boolean) {
        titleCentered = centered
        requestLayout()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (!titleCentered) return
        // The title view is the child TextView showing the title text.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is TextView && child.text.toString() == title?.toString()) {
                child.x = (width - child.width) / 2f
            }
        }
    }
}
