/*
 * Lists the saved 9-grid albums as a vertical list of subfolders under the PInstaSave folder on
 * external storage. onCreate fills the native ad slot, sets the static appFolder and appContext,
 * wires the back button, and builds an AlbumAdapter from loadAlbums. Albums are read once, at
 * creation; onResume does not reload them.
 */
package ph.quataro.instasave.grid;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ph.quataro.instasave.R;
import ph.quataro.instasave.util.AdHelper;

/**
 * Lists the saved 9-grid albums
 */
public class GridCreationActivity extends AppCompatActivity {

    // UI
    ImageView backButton;
    RecyclerView albumList;
    /**
     * Static, so both fields hold the values from the most recently created instance, even after
     * it is gone.
     */
    static String appFolder;
    static Context appContext;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // load or refresh albums
    private List<Album> loadAlbums(String path) {
        // A missing or unreadable path makes listFiles return null, which gives an empty list.
        // Otherwise the entries are ordered by AlbumSortComparator, and only directories not named
        // temp become albums.
        File file = new File(path);
        List<Album> list = new ArrayList<>();
        File[] folders = file.listFiles();
        if (folders != null) {
            // Sorting is skipped when the folder is empty.
            if (folders.length > 0)
                Arrays.sort(folders, new AlbumSortComparator(GridCreationActivity.this));
            for (File f : folders)
                if (f.isDirectory() && !f.getName().equals("temp"))
                    list.add(new Album(f.getName(), f.getAbsolutePath()));
        }
        // Only a request for a garbage collection; the runtime may ignore it.
        System.gc();
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycreation);

        //////SET ADS/////

        AdHelper.initInterstitial(getApplicationContext());
        AdHelper.showInterstitial();

        View view = findViewById(R.id.ntv);
        UnifiedNativeAdView adView = (UnifiedNativeAdView) view;

        // A preloaded ad is shown at once. Otherwise a new one is requested and AdViewLoadedListener
        // reveals the view on load. When offline the slot is hidden.
        if (AdHelper.isNetworkAvailable(this))
        {
            if(AdHelper.nativeAd != null) {
                AdHelper.populateNativeAdView(this, AdHelper.nativeAd, adView);
                view.setVisibility(View.VISIBLE);
            }
            else {
                AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.nt));
                builder.forUnifiedNativeAd(new AdViewLoadedListener(this, view, adView));

                AdLoader adLoader = builder.build();
                adLoader.loadAd(new AdRequest.Builder().build());
            }
            AdHelper.initNativeAd(this);
        }
        else{
            view.setVisibility(View.GONE);
        }

        //////ADS/////

        appContext = this;
        // The PInstaSave root; the albums themselves live in its 9Grid Albums subfolder, built
        // below.
        appFolder = Environment.getExternalStorageDirectory().toString() + "/PInstaSave";

        // ui components
        albumList = (RecyclerView) findViewById(R.id.recycler);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new CreationBackClickListener(this));

        String albumsPath = Environment.getExternalStorageDirectory().toString() + "/PInstaSave/9Grid Albums";

        // initiate loading albums
        albumList.setLayoutManager(new LinearLayoutManager(this));
        // The album list is built synchronously on the main thread before the adapter is set.
        albumList.setAdapter(new AlbumAdapter(loadAlbums(albumsPath), R.layout.item_album, GridCreationActivity.this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
