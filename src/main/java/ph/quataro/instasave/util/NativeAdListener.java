/*
 * A retry hook for native ads: on every load failure it issues a fresh request for one ad through
 * the shared AdHelper.adLoader.
 */
package ph.quataro.instasave.util;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Listens to the shared native ad loader and requests the single ad again when a load fails,
 * as FallbackAdListener does for the interstitial.
 */
final class NativeAdListener extends AdListener {
    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        AdHelper.adLoader.loadAds(new AdRequest.Builder().build(), 1);
    }
}
