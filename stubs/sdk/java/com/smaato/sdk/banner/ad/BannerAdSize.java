// Stand-in of the Smaato banner SDK's ad size (the SDK is not on Maven Central): only the size the app asks for.
package com.smaato.sdk.banner.ad;

public enum BannerAdSize {
    XX_LARGE_320x50
}
