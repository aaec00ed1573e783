/*
 * Callback for the native ad that GridShareActivity requests when no cached ad exists. When the ad
 * loads, it makes the hidden slot visible and fills it with the ad, using the same slot seen as
 * both a View and a UnifiedNativeAdView.
 */
package ph.quataro.instasave.grid;

import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import ph.quataro.instasave.util.AdHelper;

class ShareAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final GridShareActivity activity;
    final View view;
    final UnifiedNativeAdView adView;
    ShareAdListener(GridShareActivity activity, View view, UnifiedNativeAdView adView) { this.activity = activity;
        this.view = view;
        this.adView = adView;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        view.setVisibility(View.VISIBLE);

        AdHelper.populateNativeAdView(activity, nativeAd, adView);
    }
}
