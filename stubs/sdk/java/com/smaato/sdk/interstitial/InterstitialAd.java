// Stand-in of the Smaato interstitial SDK's loaded ad (the SDK is not on Maven Central). The
// stand-in never fills, so no instance is ever made.
package com.smaato.sdk.interstitial;

import android.app.Activity;

public abstract class InterstitialAd {
    public abstract String getAdSpaceId();

    public abstract void showAd(Activity activity);
}
