/*
 * Shows the numbered photos of one grid album in a three-column square grid and shares a tapped
 * photo to a fixed external app package. onCreate reads the album path from the albumpath extra,
 * makes the content area a square as wide as the screen, and starts LoadPhotosTask. That task
 * fills photoPaths off the main thread and then builds PhotoGridAdapter. onCreate also initialises
 * an about-config and shows it 1400 ms later through ShareDelayedTask. shareToInstagram relies on
 * the static appContext, so an instance must have been created first.
 */
package ph.quataro.instasave.grid;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.util.ArrayList;

import ph.quataro.instasave.R;
import ph.quataro.instasave.about.AboutConfig;
import ph.quataro.instasave.util.AdHelper;

public class GridShareActivity extends AppCompatActivity {
    PhotoGridAdapter photoAdapter;
    RecyclerView gridView;
    /**
     * Filled from the display in onCreate and zero until then; PhotoGridAdapter divides the width
     * by three to size its cells.
     */
    int screenWidth = 0;
    int  screenHeight = 0;
    ArrayList<String> photoPaths;
    /**
     * Set to true only by LoadPhotosTask, after a non-empty album has been bound.
     */
    boolean adapterReady = false;
    String albumPath;
    LinearLayout contentLayout;
    ImageView homeButton;
    SharedPreferences preferences;
    SharedPreferences.Editor prefsEditor;

    /**
     * Static so the static share method can use it; it holds the last created instance.
     */
    static Context appContext;


    /**
     * Builds a SEND intent for one image file and starts it only if an activity in the target
     * package resolves. If none matches, a long toast is shown instead; if starting fails with
     * ActivityNotFoundException, a short toast is shown.
     */
    public static void shareToInstagram(String filename) {
        try {
                Intent share = new Intent("android.intent.action.SEND");
                share.setType("image/*");
                Uri imageUri = (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) ? FileProvider.getUriForFile(appContext, "ph.quataro.instasave.provider", new File(filename)) : Uri.fromFile(new File(filename));

                Log.d("ShareUri cut:", imageUri.toString());
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                share.setPackage("com.instagram.android");

            boolean found = false;
                // Only activities whose package name starts with the target id count, and the
                // first match fixes the explicit class name on the intent.
                for (final ResolveInfo app : appContext.getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY)) {
                    if ((app.activityInfo.packageName).startsWith("com.instagram.android")) {
                        share.setClassName(app.activityInfo.packageName, app.activityInfo.name);
                        found = true;
                        break;
                    }
                }
                if (found){
                appContext.startActivity(share);
                }
                else
                {
                    Toast.makeText(appContext, "Instagram App is not installed!", Toast.LENGTH_LONG).show();
                }
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(appContext, "You need to install Instagram App First!", Toast.LENGTH_SHORT).show();
        }
    }


    // Config built from the app colors, name and contact e-mail
    final AboutConfig buildAboutConfig() {

        // Titles, buttons and icons use colorPrimaryDark, while text and background use
        // colorPrimary. A new config is built on each call, and ShareDelayedTask builds another
        // one to show.
        Resources resources = getResources();
        // Main color
        int baseColor = resources.getColor(R.color.colorPrimary);
        int accentColor = resources.getColor(R.color.colorPrimaryDark);

        AboutConfig.AboutConfigBuilder configBuilder = new AboutConfig.AboutConfigBuilder();
        configBuilder.setTitleColor(accentColor);
        configBuilder.setTextColor(baseColor);
        configBuilder.setButtonColor(accentColor);
        configBuilder.setBackgroundColor(baseColor);
        configBuilder.setAppName(getResources().getString(R.string.app_name));
        configBuilder.setIconColor(accentColor);
        configBuilder.setEmail("support@app.example");
        return configBuilder.build();
    }

    // dynamically lists grid photos contained the given album
    ArrayList<String> listGridPhotos(String path) {
        // Names are generated, not read from the folder: n entries give path/9Grid_1.jpg through
        // path/9Grid_n.jpg, so three entries give _1, _2 and _3. Every entry counts, whatever its
        // type.
        ArrayList<String> paths = new ArrayList<>();
        File file = new File(path);

        File[] files = file.listFiles();

        for(int i = 1; i <= files.length; i++)
            paths.add(path + "/" + "9Grid_" + i + ".jpg");
        return paths;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // handle activity creation event
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        //////SET ADS/////

        AdHelper.initInterstitial(getApplicationContext());
        AdHelper.showInterstitial();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = preferences.edit();

        appContext = this;

        // init the config now, show it after a short delay
        buildAboutConfig().init(GridShareActivity.this);
        // The delay lets the screen appear before the config is shown; ShareDelayedTask skips
        // showing it if the activity is already finishing.
        new Handler().postDelayed(new ShareDelayedTask(this), 1400);

        View view = findViewById(R.id.ntv);
        UnifiedNativeAdView adView = (UnifiedNativeAdView) view;
        // Same ad flow as the other screens, with ShareAdListener revealing the slot when a
        // freshly requested ad loads.
        if (AdHelper.isNetworkAvailable(this))
        {
            if(AdHelper.nativeAd != null) {
                AdHelper.populateNativeAdView(this, AdHelper.nativeAd, adView);
                view.setVisibility(View.VISIBLE);
            }
            else {
                AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.nt));
                builder.forUnifiedNativeAd(new ShareAdListener(this, view, adView));

                AdLoader adLoader = builder.build();
                adLoader.loadAd(new AdRequest.Builder().build());
            }
            AdHelper.initNativeAd(this);
        }
        else{
            view.setVisibility(View.GONE);
        }

        //////ADS/////

        // get screen display size
        WindowManager windowManager = getWindowManager();
        Point size = new Point();
        // getSize exists from API 13; older versions fall back to the display's width and height
        // getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            windowManager.getDefaultDisplay().getSize(size);
            screenWidth = size.x; screenHeight = size.y;
        }
        else {
            Display display = getWindowManager().getDefaultDisplay();
            screenWidth = display.getWidth(); screenHeight = display.getHeight();
        }

        // initialize photo paths
        photoPaths = new ArrayList<>();

        // ui components
        gridView = (RecyclerView) findViewById(R.id.grid);
        homeButton = (ImageView) findViewById(R.id.home);
        contentLayout = (LinearLayout) findViewById(R.id.content);

        homeButton.setOnClickListener(new BackClickListener(GridShareActivity.this));
        contentLayout.setLayoutParams(new WindowManager.LayoutParams());
        // This call replaces the previous one and leaves a screenWidth by screenWidth square; a
        // 1080 px wide screen gives 1080x1080.
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth));

        // Three columns, matching PhotoGridAdapter's width/3 cells. An empty or nonexistent album
        // path shows a toast instead of starting the load.
        gridView.setLayoutManager(new GridLayoutManager(this, 3));

        // get album path from intent
        albumPath = getIntent().getStringExtra("albumpath");

        // load the grid photos of the album
        if (albumPath.length() > 0 && new File(albumPath).exists())
            new LoadPhotosTask(GridShareActivity.this).execute();
        else Toast.makeText(GridShareActivity.this, "Album Not Found!", Toast.LENGTH_SHORT).show();
    }
}
