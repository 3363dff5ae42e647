// Stand-in of the Smaato interstitial SDK (not on Maven Central): loads nothing and reports that no
// ad was filled, so the app's fallbacks run.
package com.smaato.sdk.interstitial;

import android.os.Handler;
import android.os.Looper;

public final class Interstitial {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Interstitial() {
    }

    /** Reports "no ad" to the listener on the main thread. */
    public static void loadAd(String adSpaceId, EventListener listener) {
        MAIN.post(() -> listener.onAdFailedToLoad(
                new InterstitialRequestError(InterstitialError.NO_AD_AVAILABLE)));
    }
}
