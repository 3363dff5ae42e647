// Stand-in of the Smaato banner SDK's error type (the SDK is not on Maven Central).
package com.smaato.sdk.banner.widget;

public enum BannerError {
    NO_AD_AVAILABLE
}
