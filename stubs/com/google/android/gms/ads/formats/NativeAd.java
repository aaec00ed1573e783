// Stand-in for the Google Mobile Ads SDK, which is not served: never fills, never calls back.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    /** An ad image asset. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
