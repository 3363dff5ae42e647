// Stand-in of the AdMob SDK's load failure (no served play-services-ads has the API the app calls).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
