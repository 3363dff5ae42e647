// Stand-in of the Smaato interstitial SDK's error type (the SDK is not on Maven Central).
package com.smaato.sdk.interstitial;

public enum InterstitialError {
    NO_AD_AVAILABLE
}
