/*
 * Static helpers and shared state: they create, load and show two interstitial ads and one native
 * ad, fill a native ad layout, convert dp to pixels, check connectivity, and add or remove files
 * in the media index. initInterstitial must run before loadInterstitial or showInterstitial, and
 * initHomeInterstitial before showHomeInterstitial, because those methods use the static ad fields
 * without a null check. The listener classes call back into these statics: they reload an
 * interstitial after it closes or fails, and they store a loaded native ad in nativeAd.
 */
package ph.quataro.instasave.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.util.ArrayList;

import ph.quataro.instasave.R;

public class AdHelper
{
    /**
     * Requests an ad only when none is loading and none is ready, so repeated calls from
     * FallbackAdListener or showInterstitial don't start overlapping loads. It throws
     * NullPointerException until initInterstitial has set interstitialAd.
     */
    public static void loadInterstitial()
    {
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }
    /**
     * Created once by initInterstitial. FallbackAdListener reloads it after each close or failed
     * load.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Created once by initHomeInterstitial. InterstitialAdListener reloads it.
     */
    public static InterstitialAd homeInterstitialAd;
    /**
     * Replaced, together with the builder below, on every initNativeAd call.
     */
    public static AdLoader adLoader ;
    public static AdLoader.Builder adLoaderBuilder;
    /**
     * initNativeAd sets this to null and NativeAdLoadedListener fills it when an ad arrives, so
     * null means no native ad has loaded since the last request.
     */
    public static UnifiedNativeAd nativeAd;
    public static int currentImageIndex = 0;
    public static String appFolderPath;
    public static ArrayList<VideoItem> videos = new ArrayList<>();
    public static ArrayList<ImageItem> downloads = new ArrayList<>();
    public static int adCount = 0;
    public static ArrayList<String> urls = new ArrayList<>();
    public static int currentVideoIndex = 0;
    /**
     * Unlike the other lists it has no initializer, so it stays null until clearPendingDownloads
     * runs.
     */
    public static ArrayList<MediaItem> pendingDownloads;


    /**
     * Uses the system display density and truncates toward zero. For example, 10 dp at density
     * 2.625 gives 26.25, returned as 26.
     */
    public static int dpToPx(int dp)
    {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) (dp * displayMetrics.density);
        return px;
    }
    /**
     * Assigns a new empty list instead of clearing the old one, so any code still holding the old
     * list keeps its items.
     */
    public static void  clearPendingDownloads()
    {
        pendingDownloads = new ArrayList<>();
    }

    /**
     * Binds each asset view by its layout id before filling any of them. The layout must contain
     * these ids with matching types (MediaView, a Button for the call to action, ImageView,
     * RatingBar, TextViews), or the casts throw. A missing body or call to action becomes
     * INVISIBLE and keeps its space, while the other missing assets become GONE. setNativeAd comes
     * last, after every view is filled.
     */
    public static void populateNativeAdView(Context ctx, UnifiedNativeAd nativeAd,
                                            UnifiedNativeAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        // Without a "social_context" extra the call-to-action button shakes, and
        // ShakeAnimationListener starts the shake again 5 seconds after each run ends.
        if (!nativeAd.getExtras().containsKey("social_context"))
        {

            Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.shake);
            Button btn = (Button) adView.getCallToActionView();
            btn.startAnimation(animation);
            animation.setAnimationListener(new ShakeAnimationListener(adView, animation));
        }
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);

            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);


    }


    /**
     * Returns true as soon as any network the ConnectivityManager reports is CONNECTED. A missing
     * manager or a null array counts as offline. It checks only the connection state, not whether
     * a server can be reached.
     */
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo[] netInfoArray = cm.getAllNetworkInfo();
        if (netInfoArray != null) {
            for (int index = 0; index < netInfoArray.length; index++) {
                if (netInfoArray[index].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
    public static void removeFromMediaStore(Context context,File outputFile, String type)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
        {
            if (type.equals("video/*")) {
                context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.VideoColumns.DATA + "= ?", new String[]{outputFile.getAbsolutePath()});
            }
            else
                context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "= ?", new String[]{outputFile.getAbsolutePath()});


        }
        else
        {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(outputFile));
            }
            else
                intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(outputFile));
            context.sendBroadcast(intent);
        }
    }
    public static void addToMediaStore(Context context, File outputFile, String type)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
        {
            ContentValues values;
            if (type.equals("video/*"))
            {
                values = new ContentValues();
                values.put(MediaStore.Video.VideoColumns.DATA, outputFile.getAbsolutePath());
                values.put(MediaStore.Video.VideoColumns.MIME_TYPE, type);
                values.put(MediaStore.Video.VideoColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
                context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                return;
            }
            else  if (type.equals("image/*"))
            {
                values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, outputFile.getAbsolutePath());
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, type);
                values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                return;
            }

        }
        else
        {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(outputFile));
            }
            else
                intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outputFile));
            context.sendBroadcast(intent);
        }
    }
    /**
     * Does anything only while homeInterstitialAd is null, so later calls keep the existing ad and
     * its listener. The unit id comes from the iidhome string resource.
     */
    public static void initHomeInterstitial(Context context)
    {
        if (homeInterstitialAd == null) {
            homeInterstitialAd = new InterstitialAd(context);
            String ad_home = context.getResources().getString(R.string.iidhome);
            homeInterstitialAd.setAdUnitId(ad_home);

            homeInterstitialAd.setAdListener(new InterstitialAdListener());
            if (!homeInterstitialAd.isLoading() && !homeInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                homeInterstitialAd.loadAd(adRequest);
            }
        }
    }
    /**
     * Does nothing when no ad is ready. Unlike showInterstitial it never starts a load; reloading
     * is left to InterstitialAdListener.
     */
    public static void showHomeInterstitial()
    {
        if (homeInterstitialAd.isLoaded())
            homeInterstitialAd.show();
    }
    /**
     * When no ad is ready it starts a load instead of showing one, so a later call can show it.
     */
    public static void showInterstitial()
    {
        if (interstitialAd.isLoaded())
            interstitialAd.show();
        else {

            loadInterstitial();
        }
    }
    /**
     * Device display width in pixels, taken from the system metrics.
     */
    public static int getScreenWidth()
    {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
    /**
     * Clears nativeAd, then builds a new loader that asks for one unified native ad, using the nt
     * string resource as the unit id. The ad arrives later in NativeAdLoadedListener, and
     * NativeAdListener is registered for the loader's other ad events.
     */
    public static void initNativeAd(Context context)
    {
        nativeAd = null;
        adLoaderBuilder = new AdLoader.Builder(context, context.getString(R.string.nt));
        adLoaderBuilder.forUnifiedNativeAd(new NativeAdLoadedListener());
        NativeAdListener adListener = new NativeAdListener();
        adLoaderBuilder.withAdListener(adListener);


        adLoader = adLoaderBuilder.build();

        adLoader.loadAds(new AdRequest.Builder().build(), 1);
    }
    /**
     * Creates the ad only once and attaches FallbackAdListener, which reloads it after each close
     * or failure. It then starts the first load.
     */
    public static void initInterstitial(Context context)
    {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(context);
            String ad_id = context.getResources().getString(R.string.iid);
            interstitialAd.setAdUnitId(ad_id);
            interstitialAd.setAdListener(new FallbackAdListener());
            loadInterstitial();
        }
    }


}
