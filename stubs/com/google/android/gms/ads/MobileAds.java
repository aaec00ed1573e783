// Stand-in for the Google Mobile Ads SDK, which is not served: never fills, never calls back.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** No ad service to start. */
    public static void initialize(Context context, String applicationCode) {
    }
}
