/*
 * When a native ad for an album row loads, inflates an ad view, fills it through AdHelper and
 * makes it the only child of that row's ad layout.
 */
package ph.quataro.instasave.grid;

import android.widget.RelativeLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import ph.quataro.instasave.R;
import ph.quataro.instasave.util.AdHelper;

class GridNativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    final RelativeLayout adLayout;
    final AlbumAdapter adapter;

    GridNativeAdListener(AlbumAdapter source, RelativeLayout container)
    {
        adapter = source;
        adLayout = container;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        // This cast requires the adapter's context to be a GridCreationActivity; the view is
        // inflated without a parent and attached below.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) ((GridCreationActivity)adapter.context).getLayoutInflater()
                .inflate(R.layout.ad_app_install, null);

        AdHelper.populateNativeAdView(adapter.context, unifiedNativeAd, adView);

        adLayout.removeAllViews();
        adLayout.addView(adView);
    }
}
