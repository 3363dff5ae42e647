// Stand-in of the AdMob SDK's ad request (no served play-services-ads has the API the app calls):
// carries no options.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
