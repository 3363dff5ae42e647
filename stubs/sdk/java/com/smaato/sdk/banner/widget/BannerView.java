// Stand-in of the Smaato banner SDK (not on Maven Central): loads nothing and reports that no ad
// was filled, so the app's fallbacks run. An empty FrameLayout, usable from code and layouts.
package com.smaato.sdk.banner.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.smaato.sdk.banner.ad.BannerAdSize;

public class BannerView extends FrameLayout {

    public interface EventListener {
        void onAdLoaded(BannerView bannerView);

        void onAdFailedToLoad(BannerView bannerView, BannerError bannerError);

        void onAdImpression(BannerView bannerView);

        void onAdClicked(BannerView bannerView);

        void onAdTTLExpired(BannerView bannerView);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private EventListener listener;
    private boolean loading;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    /** Reports "no ad" on the main thread to the listener set by then; a load in flight is not repeated. */
    public void loadAd(String adSpaceId, BannerAdSize size) {
        if (loading) return;
        loading = true;
        MAIN.post(() -> {
            loading = false;
            if (listener != null) listener.onAdFailedToLoad(this, BannerError.NO_AD_AVAILABLE);
        });
    }

    public void destroy() {
        listener = null;
    }
}
