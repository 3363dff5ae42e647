package com.torvaren.apkresult.base

import androidx.fragment.app.Fragment

/**
 * Fragment whose loading view is the host BaseActivity's; outside one these do nothing.
 */
abstract class BaseFragment : Fragment() {
    fun showLoadingView() {
        (activity as? BaseActivity)?.showLoadingView()
    }

    fun hideLoadingView() {
        (activity as? BaseActivity)?.hideLoadingView()
    }
}
