package com.torvaren.apkresult.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

object FragmentHelper {
    /**
     * Shows fragment in containerId in place of the one there, under tag.
     */
    fun replaceFragment(fragmentManager: FragmentManager, containerId: Int, fragment: Fragment, tag: String) {
        fragmentManager.beginTransaction().replace(containerId, fragment, tag).commit()
    }
}
