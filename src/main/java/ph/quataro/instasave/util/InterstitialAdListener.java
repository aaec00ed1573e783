/*
 * Listener for the home interstitial: after it closes or fails to load, it requests a new ad
 * unless one is already loading or ready. It reads AdHelper.homeInterstitialAd directly, which
 * initHomeInterstitial sets before it attaches this listener.
 */
package ph.quataro.instasave.util;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

final class InterstitialAdListener extends AdListener {
    @Override
    public void onAdClosed() {
        super.onAdClosed();
        if (!AdHelper.homeInterstitialAd.isLoading() && !AdHelper.homeInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            AdHelper.homeInterstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        if (!AdHelper.homeInterstitialAd.isLoading() && !AdHelper.homeInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            AdHelper.homeInterstitialAd.loadAd(adRequest);
        }
    }
}
