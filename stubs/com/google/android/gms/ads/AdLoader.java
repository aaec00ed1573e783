// Stand-in for the Google Mobile Ads SDK, which is not served: never fills, never calls back.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** Native ad requests are never filled, so no listener is ever called. */
public class AdLoader {
    AdLoader() {
    }

    public void loadAd(AdRequest request) {
    }

    public void loadAds(AdRequest request, int count) {
    }

    /**
     * Keeps neither the ad unit id nor the listeners, where the SDK's builder passes them to the
     * loader it builds.
     */
    public static class Builder {
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
