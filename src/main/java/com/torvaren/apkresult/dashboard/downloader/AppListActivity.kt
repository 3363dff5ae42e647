/*
 * Shows a two-tab screen that swaps the fragment in one container between a download list and an
 * app manager, and preloads a Smaato interstitial ad that is shown when the user goes back.
 * onCreate builds the layout and toolbar, starts the ad request, adds the tabs in a fixed order
 * and places the download fragment. Only then does it register the listener that maps a tab
 * position to a fragment. The loaded ad lives in a field that the SDK callback sets and the
 * back-press callback reads. The toolbar home item finishes without touching the ad.
 */
package com.torvaren.apkresult.dashboard.downloader

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.torvaren.apkresult.AegisViewModel
import com.torvaren.apkresult.R
import com.torvaren.apkresult.base.BaseActivity
import com.torvaren.apkresult.base.FragmentHelper
import com.torvaren.apkresult.dashboard.appmanager.AppManager
import com.torvaren.apkresult.dashboard.appmanager.DownloadAppList
import com.torvaren.apkresult.databinding.ActivityAppListBinding
import com.smaato.sdk.interstitial.EventListener
import com.smaato.sdk.interstitial.Interstitial
import com.smaato.sdk.interstitial.InterstitialAd
import com.smaato.sdk.interstitial.InterstitialError
import com.smaato.sdk.interstitial.InterstitialRequestError

class AppListActivity : BaseActivity() {
    private lateinit var binding: ActivityAppListBinding
    private lateinit var viewModel: AegisViewModel
    /**
     * Public and nullable: it is assigned only in onAdLoaded, and each later load result
     * overwrites it.
     */
    var smaatoInterstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAppListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolBar()
        setupTitle("App Management")
        viewModel = ViewModelProvider(this)[AegisViewModel::class.java]
        // The request is asynchronous, so the tabs and fragment are set up without waiting for it.
        loadSmaatoInterAd()
        // The listener relies on this order: Download is position 0 and Manage App is position 1.
        val downloadTab = binding.tabLayout.newTab()
        downloadTab.setText("Download")
        binding.tabLayout.addTab(downloadTab)
        val manageAppTab = binding.tabLayout.newTab()
        manageAppTab.setText("Manage App")
        binding.tabLayout.addTab(manageAppTab)
        // The first tab added to an empty TabLayout is selected before the listener exists, so
        // onTabSelected never fires for it; without this call the container would start empty.
        FragmentHelper.replaceFragment(supportFragmentManager, R.id.container, DownloadAppList.newInstance("", ""), DownloadAppList::class.java.name);
        binding.tabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            // Position 0 maps to DownloadAppList and every other position to AppManager. Each
            // switch builds a new fragment through newInstance with two empty arguments.
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.position == 0) {
                    FragmentHelper.replaceFragment(supportFragmentManager, R.id.container, DownloadAppList.newInstance("", ""), DownloadAppList::class.java.name);
                } else {
                    FragmentHelper.replaceFragment(supportFragmentManager, R.id.container, AppManager.newInstance("", ""), AppManager::class.java.name);
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            // Tapping the tab that is already selected rebuilds its fragment in the same way,
            // which reloads the current page.
            override fun onTabReselected(tab: TabLayout.Tab) {
                if (tab.position == 0) {
                    FragmentHelper.replaceFragment(supportFragmentManager, R.id.container, DownloadAppList.newInstance("", ""), DownloadAppList::class.java.name);
                } else {
                    FragmentHelper.replaceFragment(supportFragmentManager, R.id.container, AppManager.newInstance("", ""), AppManager::class.java.name);
                }
            }
        })

        // The callback is created enabled and never disabled, so it replaces default back handling
        // for as long as the activity lives.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The ad stays null until onAdLoaded runs, so a back press before a successful
                // load only finishes.
                smaatoInterstitialAd?.showAd(this@AppListActivity)
                // Runs right after showAd returns, whether or not an ad was shown.
                finish()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow finishes directly, which bypasses the back callback and its ad.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadSmaatoInterAd() {
        // Every callback below only logs, except onAdLoaded, which also stores the ad for the
        // back-press handler.
        Interstitial.loadAd("YOUR_SMAATO_AD_SPACE_ID",
            object : EventListener {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.d("TAG1", interstitialAd.adSpaceId)
                    smaatoInterstitialAd = interstitialAd
                }

                override fun onAdFailedToLoad(error: InterstitialRequestError) {
                    Log.d("TAG2", error.interstitialError.toString())
                }

                override fun onAdError(interstitialAd: InterstitialAd, error: InterstitialError) {
                    Log.d("TAG3", error.toString())
                }

                override fun onAdOpened(interstitialAd: InterstitialAd) {
                    Log.d("TAG4", interstitialAd.adSpaceId)
                }

                override fun onAdClosed(interstitialAd: InterstitialAd) {
                    Log.d("TAG5", interstitialAd.adSpaceId)
                }

                override fun onAdClicked(interstitialAd: InterstitialAd) {
                    Log.d("TAG6", interstitialAd.adSpaceId)
                }

                override fun onAdImpression(interstitialAd: InterstitialAd) {
                    Log.d("TAG7", interstitialAd.adSpaceId)
                }

                override fun onAdTTLExpired(interstitialAd: InterstitialAd) {
                    Log.d("TAG8", interstitialAd.adSpaceId)
                }
            })
    }
}
