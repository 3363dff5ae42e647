// Stand-in of the StartApp banner SDK (not on Maven Central): loads nothing and reports that no ad
// was filled, so the app's fallbacks run. An empty FrameLayout, usable from code and layouts.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private BannerListener listener;
    private boolean requested;
    private boolean loading;

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    /** Reports "no ad" on the main thread to the listener set by then; a load in flight is not repeated. */
    public void loadAd() {
        requested = true;
        if (loading) return;
        loading = true;
        MAIN.post(() -> {
            loading = false;
            if (listener != null) listener.onFailedToReceiveAd(this);
        });
    }

    /** A banner nobody asked to load loads itself once it is shown. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!requested) loadAd();
    }

    public void hideBanner() {
        setVisibility(View.GONE);
    }
}
