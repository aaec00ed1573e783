/*
 * Runs when a native ad for the image preview finishes loading: it makes the ad container visible
 * and fills the ad view with the loaded ad through AdHelper. The container and the ad view are
 * fixed when the listener is built, and the container keeps its earlier visibility until this
 * callback runs.
 */
package ph.quataro.instasave;

import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import ph.quataro.instasave.util.AdHelper;

class ImageNativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    final ImagePreviewActivity activity;
    final View view;
    final UnifiedNativeAdView adView;

    ImageNativeAdListener(ImagePreviewActivity imagePreviewActivity, View container, UnifiedNativeAdView unifiedNativeAdView) {
        activity = imagePreviewActivity;
        view = container;
        adView = unifiedNativeAdView;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        view.setVisibility(View.VISIBLE);
        AdHelper.populateNativeAdView(activity, unifiedNativeAd, adView);
    }
}
