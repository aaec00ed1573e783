/*
 * Callback for the native ad that AddTextActivity requests when no cached ad exists. When the ad
 * loads, it makes the hidden slot visible and fills it with the ad. view and adView are the same
 * slot, held once as a View for visibility and once as a UnifiedNativeAdView for populating.
 */
package ph.quataro.instasave.grid;

import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import ph.quataro.instasave.util.AdHelper;

class AddTextAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    final AddTextActivity activity;
    final View view;
    final UnifiedNativeAdView adView;
    AddTextAdListener(AddTextActivity activity, View view, UnifiedNativeAdView adView) { this.activity = activity;
        this.view = view;
        this.adView = adView;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        view.setVisibility(View.VISIBLE);
        AdHelper.populateNativeAdView(activity, nativeAd, adView);

    }
}
