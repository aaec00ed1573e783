/*
 * Shows the downloaded items in a swipeable pager and lets the user step through them by hand or
 * as a timed slideshow, then share, repost, open in the grid editor or delete the item shown.
 * onCreate wires every button to onClick, fills the native ad slot and places the pager at the
 * index read from AdHelper. A Timer-driven SlideshowTask hands each tick to the UI thread, which
 * advances that index until the last item. Deletion runs in DeleteImageTask, which closes the
 * screen when it finishes.
 */
package ph.quataro.instasave;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import ph.quataro.instasave.a.ImagePagerAdapter;
import ph.quataro.instasave.customview.HackyViewPager;
import ph.quataro.instasave.customview.MobTextView;
import ph.quataro.instasave.grid.CreateGridActivity;
import ph.quataro.instasave.util.AdHelper;

/**
 * Preview pager over AdHelper.downloads. AdHelper.currentImageIndex is the shared index of the shown
 * item. Swipes, the prev/next buttons and the slideshow all keep it in step, and share, repost,
 * grid and delete act on whatever it points at.
 */
public class ImagePreviewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Turns the dialog it is given into a non-cancelable progress spinner, runs the delete on a
     * background thread, then dismisses the dialog and leaves the screen through onBackPressed,
     * which also stops any slideshow.
     */
    public class DeleteImageTask extends AsyncTask<Void,Void,Void>{

        SweetAlertDialog dialog;

        public DeleteImageTask(SweetAlertDialog dialog){
            this.dialog = dialog;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            deleteCurrentFile();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dialog.dismiss();
            ImagePreviewActivity.this.onBackPressed();
        }

        /**
         * Runs on the UI thread before doInBackground, so the dialog has switched to progress
         * style before any file is touched.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.getProgressHelper().setBarColor(getResources().getColor(R.color.colorPrimary));
            dialog.setTitleText("Deleting...");
            dialog.setCancelable(false);
            dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        }
    }

    ImagePagerAdapter adapter;
    HackyViewPager viewPager;
    MobTextView nameText;
    LinearLayout topBar,playerPanel;

    Handler handler,slideHandler;
    Timer slideTimer;
    TimerTask slideTask;
    /**
     * Slideshow period in milliseconds, used as both the first delay and the repeat period, so the
     * first advance comes one second after Play is pressed.
     */
    int interval = 1000;
    /**
     * True only while a slideshow Timer is running; stopSlideshow and the Play toggle key off it,
     * so it must change together with creating or cancelling slideTimer.
     */
    boolean playing = false;

    // navigation clicks since the last interstitial
    int clickCount = 0;

    /**
     * Maps the path's extension to a MIME type through the platform table, for example "photo.jpg"
     * gives "image/jpeg"; an unknown or absent extension gives null.
     */
    private static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type;
    }

    /**
     * Deletes the file at currentImageIndex from disk and the media store, then drops its list entry.
     * The entry is removed only when the file still exists on disk. After a removal the same index
     * names the following item.
     */
    private void deleteCurrentFile() {
        if(new File(AdHelper.downloads.get(AdHelper.currentImageIndex).path).exists()) {
            new File(AdHelper.downloads.get(AdHelper.currentImageIndex).path).delete();
            // The media store entry is removed as well so the file stops being listed there; the
            // list entry is removed last because the lines above still read it through the same
            // index.
            AdHelper.removeFromMediaStore(this, new File(AdHelper.downloads.get(AdHelper.currentImageIndex).path), "image/*");
            AdHelper.downloads.remove(AdHelper.currentImageIndex);
        }
    }

    /**
     * stopSlideshow removes any pending run of this from slideHandler.
     */
    Runnable hideRunnable = new ImagePreviewHideRunnable(this);

    /**
     * Hides both the top bar and the player panel; stopSlideshow and the end of a slideshow remove
     * any pending post of it from handler.
     */
    Runnable slideRunnable = new Runnable() {

        @Override
        public void run() {
            topBar.setVisibility(View.GONE);
            playerPanel.setVisibility(View.GONE);
        }
    };

    /**
     * Starts the installed app for the package if there is one; otherwise it opens the package's
     * store page through the market: scheme, and if no activity handles that, through the same
     * page over http.
     */
    public void openApp(String packagename) {
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packagename);
        if (launchIntent != null) {
            startActivity(launchIntent);
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + packagename)));

            }
        }
    }

    /**
     * Swipes write the page back to currentImageIndex so the buttons act on the visible page.
     */
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            AdHelper.currentImageIndex = position;
            nameText.setText(AdHelper.downloads.get(AdHelper.currentImageIndex).name);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Sends the current file through a chooser as an image stream. Any exception, including a path
     * the provider cannot map, is caught and ignored, so nothing is shown to the user.
     */
    public void shareFile() {
        try {
            Uri bmpUri = null;
            // Above API 23 a content URI from the app's FileProvider authority is used, because
            // handing a file: URI to another app throws on those versions; on API 23 and lower a
            // plain file: URI is used.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
                bmpUri = FileProvider.getUriForFile(this, "ph.quataro.instasave.provider", new File(AdHelper.downloads.get(AdHelper.currentImageIndex).path));
            else
                bmpUri = Uri.fromFile(new File(AdHelper.downloads.get(AdHelper.currentImageIndex).path));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, bmpUri);
            startActivity(Intent.createChooser(shareIntent, "Share File"));
        }catch(Exception e){}
    }

    /**
     * If the hard-coded target app is installed, sends the current file straight to it with an
     * ACTION_SEND intent restricted to that package and typed with the file's MIME type. Otherwise
     * it shows a toast and opens the store page. An ActivityNotFoundException from either start,
     * such as when nothing handles market:, ends in the same toast.
     */
    public void repostToInstagram() {
        try{
            final PackageManager packageManager = getPackageManager();
            Intent launchIntent = packageManager.getLaunchIntentForPackage("com.instagram.android");
            if (launchIntent != null) {
                // This is the implicit sharing intent
                String MimeType = getMimeType(AdHelper.downloads.get(AdHelper.currentImageIndex).path);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType(MimeType);
                File imageFile = new File(AdHelper.downloads.get(AdHelper.currentImageIndex).path);
                Intent imageIntent = new Intent(android.content.Intent.ACTION_SEND);
                imageIntent.setType(MimeType);
                Uri imageUri = null;
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
                    imageUri = FileProvider.getUriForFile(this, "ph.quataro.instasave.provider", imageFile);
                else
                    imageUri = Uri.fromFile(imageFile);
                imageIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                imageIntent.setPackage("com.instagram.android");
                startActivity(imageIntent);

            } else {
                Toast.makeText(ImagePreviewActivity.this,"You need to install Instagram App First!",Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=com.instagram.android"));
                startActivity(intent);
            }
        }catch(ActivityNotFoundException ac){
            Toast.makeText(ImagePreviewActivity.this,"You need to install Instagram App First!",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing unless playing, so callers may call it without checking. When playing, it
     * restores the Play icon and top bar, hides the panel, cancels the task and its Timer, and
     * removes pending runnables from both handlers.
     */
    void stopSlideshow(){
        if(playing == true)
        {
            playing = false;
            findViewById(R.id.btnPlay).setBackgroundResource(R.drawable.btnplay_selector);
            topBar.setVisibility(View.VISIBLE);
            playerPanel.setClickable(false);
            playerPanel.setVisibility(View.GONE);
            // A cancelled Timer cannot be scheduled again, which is why Play always builds a new
            // Timer and task.
            slideTask.cancel();
            slideTimer.cancel();
            if(handler!=null)
                handler.removeCallbacks(slideRunnable);
            if(slideHandler!=null)
                slideHandler.removeCallbacks(hideRunnable);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes the activity first; the slideshow is stopped afterwards in the same call.
        stopSlideshow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving in any other way ends a running slideshow too, so its timer lets go of this
        // screen and the shared index.
        stopSlideshow();
    }

    /**
     * run executes on the Timer's own thread, so it only forwards each tick to the UI thread,
     * where the index and views can be changed.
     */
    class SlideshowTask extends TimerTask{

        @Override
        public void run() {
            runOnUiThread(new AdvanceRunnable());
        }

        class AdvanceRunnable implements Runnable{

            @Override
            public void run() {
                // Ends the slideshow once the index is at or past the last item, which also covers
                // an empty list, where size()-1 is -1. For example, with 4 items and a start at
                // index 1, the first two ticks show 2 and 3, and the third tick stops.
                if(AdHelper.currentImageIndex >= AdHelper.downloads.size()-1){
                    slideTask.cancel();
                    slideTimer.cancel();
                    playing = false;
                    findViewById(R.id.btnPlay).setBackgroundResource(R.drawable.btnplay_selector);
                    topBar.setVisibility(View.VISIBLE);
                    playerPanel.setClickable(false);
                    playerPanel.setVisibility(View.GONE);
                    if(handler!=null)
                        handler.removeCallbacks(slideRunnable);
                }
                else{
                    AdHelper.currentImageIndex ++;
                    viewPager.setCurrentItem(AdHelper.currentImageIndex);
                    nameText.setText(AdHelper.downloads.get(AdHelper.currentImageIndex).name);
                }
            }

        }

    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btngrid:
                // Hands the grid screen the current file's path under the "uri" extra.
                startActivity(new Intent(ImagePreviewActivity.this, CreateGridActivity.class).putExtra("uri",AdHelper.downloads.get(AdHelper.currentImageIndex).path));
                break;
            case R.id.lock:
                // Only shows a dialog offering another app; what confirming does is left to
                // OpenCalculatorVaultListener.
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Lock Your Private Media?")
                        .setContentText("Install this Calculator Vault to hide all your private data!")
                        .setConfirmText("Yes,Install It!")
                        .setConfirmClickListener(new OpenCalculatorVaultListener(this))
                        .show();
                break;
            case R.id.btnPlay:
                if(playing)
                    stopSlideshow();
                else{
                    playing = true;
                    findViewById(R.id.btnPlay).setBackgroundResource(R.drawable.btnpause_selector);
                    topBar.setVisibility(View.GONE);
                    playerPanel.setVisibility(View.VISIBLE);
                    playerPanel.setClickable(true);
                    // A fresh Timer and task are created on every start, since stopSlideshow
                    // cancels both.
                    slideTimer=  new Timer();
                    slideTask = new SlideshowTask();
                    slideTimer.scheduleAtFixedRate(slideTask, interval, interval);
                }
                break;
            case R.id.btnNext:
                // clickCount rises even when the index is already at an end, so every fifth Next
                // or Prev press shows an interstitial whether or not the page moved.
                clickCount ++;
                // Capped at the last index. The pager is moved explicitly, and its page listener
                // then writes the same index back.
                if(AdHelper.currentImageIndex < AdHelper.downloads.size()-1){
                    AdHelper.currentImageIndex ++;
                    nameText.setText(AdHelper.downloads.get(AdHelper.currentImageIndex).name);
                    viewPager.setCurrentItem(AdHelper.currentImageIndex);
                }
                if(clickCount == 5)
                {
                    clickCount = 0;
                    AdHelper.showInterstitial();
                }
                break;
            case R.id.btnPrev:
                clickCount ++;
                // Floored at index 0, the same way Next is capped at the last index.
                if(AdHelper.currentImageIndex >0){
                    AdHelper.currentImageIndex --;
                    nameText.setText(AdHelper.downloads.get(AdHelper.currentImageIndex).name);
                    viewPager.setCurrentItem(AdHelper.currentImageIndex);
                }
                if(clickCount == 5){
                    clickCount = 0;
                    AdHelper.showInterstitial();
                }
                break;
            // The slideshow is stopped first so the timer cannot move currentImageIndex while the file
            // is used.
            case R.id.btnrepost:
                stopSlideshow();
                repostToInstagram();
                break;
            case R.id.btnDelete:
                stopSlideshow();
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("Won't be able to recover this file!")
                        .setConfirmText("Yes,delete it!")
                        .setConfirmClickListener(new DeleteConfirmListener(this))
                        .show();
                break;
            case R.id.btnShare:
                stopSlideshow();
                shareFile();
                break;
        }

    }

    /**
     * currentImageIndex must already be a valid index into downloads; the name lookup below reads it
     * unchecked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        // An interstitial is prepared and shown on every creation of this screen.
        AdHelper.initInterstitial(getApplicationContext());
        AdHelper.showInterstitial();

        View nativeAdLayout = findViewById(R.id.ntv);
        UnifiedNativeAdView ntv = (UnifiedNativeAdView)nativeAdLayout;
        // With no network the ad slot is hidden. With a network, a cached native ad from AdHelper
        // fills it directly; otherwise one is loaded now and ImageNativeAdListener receives it. In
        // both cases AdHelper.initNativeAd is called afterwards.
        if(AdHelper.isNetworkAvailable(this)){
            if(AdHelper.nativeAd != null){
                AdHelper.populateNativeAdView(this,AdHelper.nativeAd,ntv);
                nativeAdLayout.setVisibility(View.VISIBLE);
            }
            else {
                AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(ImagePreviewActivity.this, getResources().getString(R.string.nt));
                adLoaderBuilder.forUnifiedNativeAd(new ImageNativeAdListener(this,nativeAdLayout,ntv));
                AdLoader adLoader = adLoaderBuilder.build();
                adLoader.loadAd(new AdRequest.Builder().build());

            }
            AdHelper.initNativeAd(this);
        }
        else{
            nativeAdLayout.setVisibility(View.GONE);
        }

        // Both handlers are created on the main thread, so their posts run on the UI thread.
        handler = new Handler();
        slideHandler = new Handler();

        playerPanel = (LinearLayout)findViewById(R.id.playerPanel);
        playerPanel.setOnClickListener(this);

        topBar = (LinearLayout)findViewById(R.id.top);

        // The panel gets both a click and a touch listener; it is made clickable only while a
        // slideshow plays.
        playerPanel.setOnTouchListener(new ImageTouchListener(this));

        nameText = (MobTextView)findViewById(R.id.txtImgName);
        viewPager = (HackyViewPager)findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(pageListener);

        findViewById(R.id.btngrid).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
        findViewById(R.id.btnPlay).setOnClickListener(this);
        findViewById(R.id.btnPrev).setOnClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnDelete).setOnClickListener(this);
        findViewById(R.id.btnrepost).setOnClickListener(this);
        findViewById(R.id.lock).setOnClickListener(this);

        // The adapter is set before setCurrentItem because the pager ignores a position while it
        // has no adapter.
        adapter = new ImagePagerAdapter(ImagePreviewActivity.this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(AdHelper.currentImageIndex);
        nameText.setText(AdHelper.downloads.get(AdHelper.currentImageIndex).name);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
