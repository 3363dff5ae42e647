// Stand-in of the StartApp full-screen/rewarded ad (the SDK is not on Maven Central): loads nothing
// and reports that no ad was received, and never displays, so the app's fallbacks run.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class StartAppAd extends Ad {
    public enum AdMode {
        REWARDED_VIDEO
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public StartAppAd(Context context) {
    }

    /** Reports "no ad" to the listener on the main thread. */
    public void loadAd(AdMode mode, AdEventListener listener) {
        MAIN.post(() -> listener.onFailedToReceiveAd(this));
    }

    /** Nothing was loaded: reports that no ad was displayed. */
    public boolean showAd(AdDisplayListener listener) {
        MAIN.post(() -> listener.adNotDisplayed(this));
        return false;
    }
}
