// Stand-in for the Google Mobile Ads SDK, which is not served: never fills, never calls back.
package com.google.android.gms.ads;

/** The stand-in ads never load, close or fail, so nothing calls these. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
