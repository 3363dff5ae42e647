package com.torvaren.apkresult.admob

import android.app.Activity
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class MyInterstitialAd(var activity: Activity, private val adUnitId: String) {
    private var mInterstitialAd: InterstitialAd? = null
    private var mAdIsLoading: Boolean = false
    private val TAG:String = "MyInterstitialAd"

    fun loadAd() {
        val adRequest = AdRequest.Builder().build()
        // Loading is asynchronous. Until onAdLoaded runs, showInterstitial finds no ad and
        // finishes the activity directly.
        InterstitialAd.load(
            activity,
            adUnitId,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                    mAdIsLoading = false
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    mInterstitialAd = null
                    mAdIsLoading = false
                }
            })

    }

    /**
     * Every path finishes the activity: at once when no ad is loaded, when the ad appears, or when
     * it fails to show.
     */
    fun showInterstitial() {
        // Show the ad if it's ready. Otherwise finish the activity.
        if (mInterstitialAd != null) {
            // The callback is attached just before show, so it covers only this display.
            mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d(TAG, "Ad was dismissed.")
                    // Don't forget to set the ad reference to null so you
                    // don't show the ad a second time.
                    mInterstitialAd = null
                    // The reload uses the same activity, which was already finished when the ad
                    // appeared.
                    loadAd()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d(TAG, "Ad failed to show.")
                    // Don't forget to set the ad reference to null so you
                    // don't show the ad a second time.
                    mInterstitialAd = null
                    activity.finish()
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d(TAG, "Ad showed fullscreen content.")
                    // Finishing here closes the screen behind the ad while the ad is still on top.
                    activity.finish()
                }
            }
            mInterstitialAd?.show(activity)

        } else {
            activity.finish()
        }

    }

}
