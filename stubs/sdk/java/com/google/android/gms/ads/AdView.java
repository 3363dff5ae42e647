// Stand-in of the AdMob banner (no served play-services-ads has the API the app calls): an empty
// FrameLayout, usable from layouts, that never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad is filled; the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
