// Stand-in for the Google Mobile Ads SDK, which is not served: never fills, never calls back.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner slot that stays empty. */
public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad service: nothing is loaded or shown. */
    public void loadAd(AdRequest request) {
    }
}
