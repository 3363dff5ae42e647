package com.torvaren.apkresult

import android.content.Context
import android.util.Log
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import com.torvaren.apkresult.base.BaseApplication

/**
 * The app's wrapper of one InMobi interstitial: loadInMobi loads an ad for a placement and
 * showInterstitialAd shows it once it is ready. Until the InMobi SDK is initialised nothing loads
 * and nothing is shown.
 */
class InitMobi private constructor(private val context: Context) {
    private var interstitial: InMobiInterstitial? = null

    fun loadInMobi(placementId: Long) {
        interstitial = InMobiInterstitial(context, placementId, object : InterstitialAdEventListener() {
            override fun onAdLoadFailed(ad: InMobiInterstitial, status: InMobiAdRequestStatus) {
                Log.d(TAG, status.message.toString())
            }
        })
        interstitial?.load()
    }

    fun showInterstitialAd() {
        if (interstitial?.isReady == true) {
            interstitial?.show()
        }
    }

    companion object {
        private const val TAG = "InitMobi"
        private var instance: InitMobi? = null

        /**
         * One instance on the application context; null before the application has set it.
         */
        fun getInstance(): InitMobi? {
            if (instance == null) {
                BaseApplication.context?.let { instance = InitMobi(it) }
            }
            return instance
        }
    }
}
