/*
 * Reacts to a native ad finishing its load by making a holder view visible and filling the given
 * ad view through AdHelper, using the activity as context.
 */
package ph.quataro.instasave.grid;

import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import ph.quataro.instasave.util.AdHelper;

class AdViewLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    final View container;
    final UnifiedNativeAdView adView;
    final GridCreationActivity activity;

    AdViewLoadedListener(GridCreationActivity source, View holderView, UnifiedNativeAdView adsView)
    {
        activity = source;
        container = holderView;
        adView = adsView;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {

        // The holder stays in whatever visibility state it already had until an ad actually
        // arrives.
        container.setVisibility(View.VISIBLE);
        AdHelper.populateNativeAdView(activity, nativeAd, adView);
    }
}
