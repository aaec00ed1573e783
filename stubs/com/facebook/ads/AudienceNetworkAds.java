// Stand-in for Facebook's Audience Network SDK, which is not served: it runs no ads process.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /** There is no separate ads process, so no process is one. */
    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
