/*
 * Stores each loaded native ad in AdHelper.nativeAd, replacing the one stored before.
 */
package ph.quataro.instasave.util;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

final class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        AdHelper.nativeAd = nativeAd;
    }


}
