/*
 * Plays the saved video chosen by the shared AdHelper.videos list and AdHelper.currentVideoIndex,
 * and offers play/pause, share, Instagram repost, delete and a vault install prompt. onCreate asks
 * AdHelper for an interstitial, fills or loads a native ad when the network is up, binds the views
 * and finally calls loadVideo, which sets the video path, name and the prepared and completion
 * listeners. Progress display runs as a loop: togglePlayback posts progressUpdater, which posts
 * itself again every 100 ms until removed, and each pause path in onClick and togglePlayback
 * removes it. DeleteVideoTask removes the file and its list entry off the main thread and then
 * leaves the screen.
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
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;

import ph.quataro.instasave.customview.MobTextView;
import ph.quataro.instasave.util.AdHelper;
import ph.quataro.instasave.util.TransferStats;

/**
 * Plays one entry of AdHelper.videos, chosen by AdHelper.currentVideoIndex, with play, share,
 * repost and delete controls and a native ad.
 */
public class VideoPreviewActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    MobTextView rightSeekText;
    /**
     * Elapsed-time label, refreshed on each progress tick with the hours zero-padded.
     */
    MobTextView leftSeekText;
    /**
     * The pause paths set its play icon, and the start path in togglePlayback sets its pause icon.
     */
    Button playButton;
    Button prevButton;
    Button nextButton;
    Button backButton;
    Button deleteButton;
    Button shareButton;
    Button repostButton;
    /**
     * Each tick sets its progress to the playback position in milliseconds; this activity is its
     * change listener but ignores all three callbacks.
     */
    SeekBar seekBar;
    /**
     * Created in onCreate on the main thread, so posted progress ticks run there and can update
     * views.
     */
    Handler progressHandler;
    /**
     * One shared instance, so removeCallbacks(progressUpdater) cancels the pending tick that
     * VideoProgressRunnable keeps posting.
     */
    Runnable progressUpdater = new VideoProgressRunnable(VideoPreviewActivity.this);
    VideoView videoView;
    private MobTextView videoNameText;
    private TransferStats transferStats = new TransferStats();

    // Formats a position in milliseconds as h:mm:ss, optionally zero-padding the hours.
    public static String formatTime(int millis, boolean padHours) {
        // Example: 3723000 ms with padHours gives hours 1, minutes 62, seconds 3, and so
        // "01:02:03"; without padHours it gives "1:02:03". Hours of 10 or more get no padding and
        // are not cut.
        int hours = millis / 3600000;
        // This is the total count of minutes, not the minutes within the hour; the later % 60
        // takes the remainder, and seconds is what is left after the whole minutes.
        int minutes = millis / 60000;
        int seconds = (millis - ((minutes * 60) * 1000)) / 1000;
        String hourPrefix = "";
        if (padHours && hours < 10) {
            hourPrefix = "0";
        }
        String withHours = hourPrefix + hours + ":";
        if (minutes % 60 < 10) {
            StringBuilder sb = new StringBuilder();
            sb.append(withHours);
            sb.append("0");
            withHours = sb.toString();
        }
        String withMinutes = withHours + minutes % 60 + ":";
        if (seconds < 10) {
            StringBuilder sb = new StringBuilder();
            sb.append(withMinutes);
            sb.append("0");
            withMinutes = sb.toString();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(withMinutes);
        sb.append(seconds);
        return sb.toString();
    }

    /**
     * The extension is read from the path and mapped to a MIME type, for example "clip.mp4" gives
     * "mp4" and then "video/mp4"; an unknown extension gives null.
     */
    private static String getMimeType(String path) {
        String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(path);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl);
    }

    /**
     * AdHelper.currentVideoIndex must be a valid index into videos. An empty list only shows a
     * toast and leaves the player unset.
     */
    private void loadVideo() {
        if (AdHelper.videos.size() > 0) {
            videoView.setVideoPath(AdHelper.videos.get(AdHelper.currentVideoIndex).path);
            videoNameText.setText(AdHelper.videos.get(AdHelper.currentVideoIndex).name);
            videoView.setOnPreparedListener(new VideoPreparedListener(VideoPreviewActivity.this));
            videoView.setOnCompletionListener(new VideoCompletionListener(VideoPreviewActivity.this));
            return;
        }
        Toast.makeText(this, "No Video Found!", Toast.LENGTH_SHORT).show();
    }

    /**
     * The list entry is removed only if the file existed. A missing file leaves videos and
     * the index unchanged, and an empty list has nothing to delete.
     */
    private void deleteCurrentFile() {
        if (AdHelper.videos.size() == 0) {
            return;
        }
        File file = new File(AdHelper.videos.get(AdHelper.currentVideoIndex).path);
        if (file.exists()) {
            new File(AdHelper.videos.get(AdHelper.currentVideoIndex).path).delete();
            AdHelper.removeFromMediaStore(this, new File(AdHelper.videos.get(AdHelper.currentVideoIndex).path), "video/*");
            // This runs after the media store call because that call still reads the entry at
            // currentVideoIndex.
            AdHelper.videos.remove(AdHelper.currentVideoIndex);
        }
    }

    private void togglePlayback() {
        // Pausing also removes the pending tick, so the seek bar and label stop moving. Starting
        // schedules the first tick 100 ms later, and VideoProgressRunnable posts each tick after
        // that.
        if (videoView.isPlaying()) {
            videoView.pause();
            progressHandler.removeCallbacks(progressUpdater);
            playButton.setBackgroundResource(R.drawable.btnplay_selector);
            return;
        }
        videoView.start();
        playButton.setBackgroundResource(R.drawable.btnpause_selector);
        progressHandler.postDelayed(progressUpdater, 100);
    }

    public void launchApp(String packageName) {
        PackageManager packageManager = getPackageManager();
        Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(packageName);
        if (launchIntentForPackage != null) {
            startActivity(launchIntentForPackage);
            return;
        }
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Any exception, such as an out-of-range index, ends in a toast instead of the share.
     */
    public void shareVideo() {
        try {
            File file = new File(AdHelper.videos.get(AdHelper.currentVideoIndex).path);
            Uri uri = Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? FileProvider.getUriForFile(this, "ph.quataro.instasave.provider", file) : Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The chooser makes the user pick the target app each time instead of using a saved
            // default.
            startActivity(Intent.createChooser(intent, "Share File"));
        } catch (Exception e) {
            Toast.makeText(this, "Unable to share this video!", Toast.LENGTH_SHORT).show();
        }
    }

    public void repostToInstagram() {
        // An empty list has no video to repost.
        if (AdHelper.videos.size() == 0) {
            return;
        }
        try {
            // A non-null launch intent for the Instagram package serves as the test that Instagram
            // is installed.
            if (getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {
                String mimeType = getMimeType(AdHelper.videos.get(AdHelper.currentVideoIndex).path);
                new Intent("android.intent.action.SEND").setType(mimeType);
                File file = new File(AdHelper.videos.get(AdHelper.currentVideoIndex).path);
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType(mimeType);
                intent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? FileProvider.getUriForFile(this, "ph.quataro.instasave.provider", file) : Uri.fromFile(file));
                // setPackage sends the share straight to Instagram instead of offering other apps.
                intent.setPackage("com.instagram.android");
                startActivity(intent);
            } else {
                Toast.makeText(this, "You need to install Instagram App First!", Toast.LENGTH_SHORT).show();
                Intent marketIntent = new Intent("android.intent.action.VIEW");
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                marketIntent.setData(Uri.parse("market://details?id=com.instagram.android"));
                startActivity(marketIntent);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You need to install Instagram App First!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Deletes the current video off the main thread while the given dialog, turned into a spinner
     * in onPreExecute, stays on screen; the dialog must be non-null because all three steps use
     * it.
     */
    public class DeleteVideoTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog dialog;

        public DeleteVideoTask(SweetAlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a background thread, so this step touches only the file, the media store and
            // the shared list, and no views.
            VideoPreviewActivity.this.deleteCurrentFile();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs back on the main thread, so it can dismiss the dialog and leave
            // the screen.
            super.onPostExecute(result);
            this.dialog.dismiss();
            // The screen is closed after deletion because currentVideoIndex may now point past the end of
            // the shortened list.
            VideoPreviewActivity.this.onBackPressed();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.getProgressHelper().setBarColor(VideoPreviewActivity.this.getResources().getColor(R.color.colorPrimary));
            this.dialog.setTitleText("Deleting...");
            // Not cancelable, so the user cannot close the spinner while the deletion is still
            // running.
            this.dialog.setCancelable(false);
            this.dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        SweetAlertDialog sweetAlertDialog;
        switch (view.getId()) {
            case R.id.btnBack:
                onBackPressed();
                return;
            case R.id.btnDelete:
                // Pausing first stops the progress loop and resets the play icon, so the video
                // does not keep playing behind the confirmation dialog.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    progressHandler.removeCallbacks(progressUpdater);
                    playButton.setBackgroundResource(R.drawable.btnplay_selector);
                }
                sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("Are you sure?").setContentText("Won't be able to recover this file!").setConfirmText("Yes,delete it!");
                // Confirming hands off to ConfirmClickListener, which receives this activity.
                sweetAlertDialog.setConfirmClickListener(new ConfirmClickListener(VideoPreviewActivity.this)).show();
                return;
            case R.id.btnPlay:
                togglePlayback();
                return;
            case R.id.btnShare:
                // Sharing and reposting also pause first, since both open another app on top of
                // this screen.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    progressHandler.removeCallbacks(progressUpdater);
                    playButton.setBackgroundResource(R.drawable.btnplay_selector);
                }
                shareVideo();
                return;
            case R.id.btnrepost:
                if (videoView.isPlaying()) {
                    videoView.pause();
                    progressHandler.removeCallbacks(progressUpdater);
                    playButton.setBackgroundResource(R.drawable.btnplay_selector);
                }
                repostToInstagram();
                return;
            case R.id.lock:
                sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("Lock Your Private Media?").setContentText("Install this Calculator Vault to hide all your private data!").setConfirmText("Yes,Install It!");
                // Confirming hands off to OpenVaultClickListener with this activity.
                sweetAlertDialog.setConfirmClickListener(new OpenVaultClickListener(VideoPreviewActivity.this)).show();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_preview);
        // AdHelper is asked to set up and show its interstitial each time this screen is created.
        AdHelper.initInterstitial(getApplicationContext());
        AdHelper.showInterstitial();
        // The ntv view serves both as the container whose visibility is switched and, after the
        // cast, as the native ad view that gets filled.
        View nativeAdContainer = findViewById(R.id.ntv);
        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) nativeAdContainer;
        if (AdHelper.isNetworkAvailable(this)) {
            // A cached AdHelper.nativeAd is shown at once; otherwise a fresh ad is requested with
            // the R.string.nt unit id, and VideoNativeAdListener shows the container when the ad
            // arrives.
            if (AdHelper.nativeAd != null) {
                AdHelper.populateNativeAdView(this, AdHelper.nativeAd, unifiedNativeAdView);
                nativeAdContainer.setVisibility(View.VISIBLE);
            } else {
                AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this, getResources().getString(R.string.nt));
                adLoaderBuilder.forUnifiedNativeAd(new VideoNativeAdListener(VideoPreviewActivity.this, nativeAdContainer, unifiedNativeAdView));
                adLoaderBuilder.build().loadAd(new AdRequest.Builder().build());
            }
            // Runs after either branch whenever the network is available.
            AdHelper.initNativeAd(this);
        } else {
            // Offline, the ad area is hidden and no ad request is made.
            nativeAdContainer.setVisibility(View.GONE);
        }
        // Must exist before loadVideo and before any click, since togglePlayback and the pause
        // paths post to it and remove from it.
        progressHandler = new Handler();
        videoView = (VideoView) findViewById(R.id.videoview);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        leftSeekText = (MobTextView) findViewById(R.id.tvLeftSeek);
        rightSeekText = (MobTextView) findViewById(R.id.tvRightSeek);
        videoNameText = (MobTextView) findViewById(R.id.txtVideoName);
        playButton = (Button) findViewById(R.id.btnPlay);
        prevButton = (Button) findViewById(R.id.btnPrev);
        nextButton = (Button) findViewById(R.id.btnNext);
        backButton = (Button) findViewById(R.id.btnBack);
        deleteButton = (Button) findViewById(R.id.btnDelete);
        repostButton = (Button) findViewById(R.id.btnrepost);
        shareButton = (Button) findViewById(R.id.btnShare);
        // This activity is the shared click handler for these views, and onClick dispatches by
        // view id.
        findViewById(R.id.btnShare).setOnClickListener(this);
        findViewById(R.id.btnPlay).setOnClickListener(this);
        findViewById(R.id.btnPrev).setOnClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnDelete).setOnClickListener(this);
        findViewById(R.id.btnrepost).setOnClickListener(this);
        findViewById(R.id.lock).setOnClickListener(this);
        // Called last so that videoView and videoNameText are already bound when loadVideo uses
        // them.
        loadVideo();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
