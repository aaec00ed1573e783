/*
 * Reloads the shared interstitial through AdHelper.loadInterstitial after it closes or fails, so a
 * ready ad is waiting for the next show.
 */
package ph.quataro.instasave.util;

import com.google.android.gms.ads.AdListener;

final class FallbackAdListener extends AdListener {
    @Override
    public void onAdClosed() {
        super.onAdClosed();
        AdHelper.loadInterstitial();

    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        AdHelper.loadInterstitial();

    }
}
