/*
 * Runs when a native ad for the video preview finishes loading: it makes the ad container visible
 * and fills the ad view with the loaded ad through AdHelper. VideoPreviewActivity creates it only
 * when no cached AdHelper.nativeAd exists, and the container keeps its earlier visibility until
 * this callback runs.
 */
package ph.quataro.instasave;

import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import ph.quataro.instasave.util.AdHelper;

class VideoNativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    final VideoPreviewActivity activity;
    final View view;
    final UnifiedNativeAdView adView;

    VideoNativeAdListener(VideoPreviewActivity videoPreviewActivity, View container, UnifiedNativeAdView unifiedNativeAdView) {
        activity = videoPreviewActivity;
        view = container;
        adView = unifiedNativeAdView;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        view.setVisibility(View.VISIBLE);
        AdHelper.populateNativeAdView(activity, unifiedNativeAd, adView);
    }
}
