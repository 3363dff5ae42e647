/*
 * Loads a default ad request into a caller-supplied banner view, with no extra targeting.
 */
package com.torvaren.apkresult.admob

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class MyBannerAd() {

    fun displayBannerAd(
        adView: AdView,
    ) {

        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }


}
