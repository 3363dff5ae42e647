// Stand-in of the StartApp SDK's ad type (the SDK is not on Maven Central).
package com.startapp.sdk.adsbase;

public abstract class Ad {
}
