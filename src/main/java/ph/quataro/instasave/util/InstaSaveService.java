/*
 * Runs a foreground service that watches the clipboard for copied Instagram links and saves the
 * media they point to. onCreate sets up the notification channel and posts the ongoing
 * notification. It also registers a receiver for the start and stop foreground actions and starts
 * a Timer that runs a ClipboardWatchTask each second. FetchLinkTask loads a post page with Jsoup,
 * reads the media urls out of its embedded JSON and appends them to the shared queue
 * AdHelper.urls. DownloadTask then takes the head of that queue, one url at a time, and hands it
 * to MediaDownloader; a finished or failed download removes the head and starts the next task.
 * onDestroy starts the service again while the isEnabled preference is true.
 */
package ph.quataro.instasave.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import ph.quataro.instasave.R;
import ph.quataro.instasave.SplashActivity;

public class InstaSaveService extends Service {

    /**
     * Registered in onCreate for the startforeground and stopforeground actions, and unregistered
     * by shutdown or by onDestroy on its restart path; unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    BroadcastReceiver receiver;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    String lastUrl = "";
    /**
     * A cancelled Timer cannot schedule again, so each service instance makes a new one in
     * onCreate.
     */
    Timer timer;
    TimerTask timerTask;



    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients only start the service.
        return null;
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate() {
        super.onCreate();



        // Notification channels exist from Android 8 on; the id quicksave_id must match the one
        // passed to the NotificationCompat.Builder calls below, or on those versions the
        // notifications are not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // channelImportance is a field whose initializer has already run by now;
            // IMPORTANCE_LOW posts without sound.
            NotificationChannel serviceChannel = new NotificationChannel(
                    "quicksave_id",
                    "Quick Save",
                    channelImportance
            );
            serviceChannel.enableLights(true);
            serviceChannel.enableVibration(true);
            serviceChannel.setLightColor(Color.GREEN);
            serviceChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager manager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not fail, so a restarted service can
            // run this again.
            manager.createNotificationChannel(serviceChannel);
        }

        // Called early because a start through startForegroundService on Android 8 and later must
        // be followed by startForeground within a few seconds.
        showForegroundNotification();
        AdHelper.clearPendingDownloads();
        final ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();

        receiver = new ForegroundReceiver(this);
        IntentFilter filter = new IntentFilter("startforeground");
        filter.addAction("stopforeground");
        registerReceiver(receiver, filter);





        Toast.makeText(this, "Quick Save service started", Toast.LENGTH_SHORT).show();

        // Polls the clipboard once a second for copied links
        timerTask = new ClipboardWatchTask(this,clipboardManager);
        timer = new Timer();
        // The first run comes after one second, then one runs every second on the Timer's own
        // thread. Timer and task are cancelled in onDestroy.
        timer.schedule(timerTask,1000,1000);

    }

    /**
     * START_STICKY asks the system to recreate the service after killing it; the recreated start
     * may bring a null intent, which is harmless because nothing here reads the intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        return START_STICKY;
    }

    /**
     * Downloads one url, the head of AdHelper.urls, showing progress under its own notification
     * id. onComplete and onFailure chain the next task, and so does onPostExecute when the url
     * could not be downloaded at all.
     */
    private class DownloadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Made in onPreExecute and kept for the whole download, so onProgress and onComplete
         * update the same notification.
         */
        NotificationCompat.Builder builder = null;
        private NotificationManager notificationManager;
        private int notificationId;
        /**
         * Head of AdHelper.urls as read in onPreExecute, or null when the queue was empty.
         */
        String url = null;
        String fileName;
        String ownerId;
        String mediaType;
        String displayUrl;
        String itemId;
        String ownerName;
        Notification notification;
        String extension;

        @Override
        protected Void doInBackground(Void... voids) {
            // Empty queue: onPostExecute also sees url null and starts no further task, which ends
            // the chain.
            if (url==null)
                return null;
            if (!url.contains("instagram")){
                // The Toast is posted to the main looper because this method runs on a worker
                // thread.
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getApplicationContext(),"Quick Save: Invalid url",Toast.LENGTH_SHORT).show());
                return null;
            }
            Log.d("File Url O", "" + url);

            try {
                URL parsedUrl = new URL(url);
                // On a malformed url the exception is only printed and extension stays null, so
                // the equals call below throws and the retry's substring throws too, ending with
                // the slow internet toast and no notification.
                extension = org.apache.commons.io.FilenameUtils.getExtension(parsedUrl.getPath());
                // For /v/abc.mp4 this gives abc.mp4; a path with no dot gives an empty extension
                // and a name ending in a bare dot.
                fileName = org.apache.commons.io.FilenameUtils.getBaseName(parsedUrl.getPath()) + "." + extension;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            ArrayList<MediaItem> mediaItems = new ArrayList<>();
            // Derived from the clock so concurrent downloads usually get distinct ids; the int
            // cast keeps the low 32 bits, so the id may be negative.
            notificationId = (int) System.currentTimeMillis();
            try {
                // Only these four extensions count as a photo; anything else, mp4 or an empty
                // extension alike, is handled as a video.
                if (extension.equals("jpg") || extension.equals("png") || extension.equals("gif") || extension.equals("jpeg"))
                    mediaType = "image";
                else
                    mediaType = "video";

                Log.d("File Url D", url + " : Ext: " + extension + " Name:" + fileName);
                Context context = getApplicationContext();
                Intent notificationIntent = new Intent(context, SplashActivity.class);
                notificationIntent.setAction("main");
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 0 and no flags: the download notifications share one PendingIntent
                // that opens SplashActivity with action main.
                PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                        notificationIntent, 0);
                if (mediaType.equals("video")) {
                    builder.setContentTitle("Quick Save");
                    builder.setContentIntent(contentIntent);
                    builder.setContentText("Video Downloading");
                    builder.setSmallIcon(R.drawable.nty_downloading);
                    // For a video the url fills the sixth and seventh arguments and displayUrl the
                    // fourth; for a photo below, the url is the fourth and seventh, with an empty
                    // sixth.
                    mediaItems.add(new MediaItem(itemId, ownerId, ownerName, displayUrl, mediaType, url, url));
                } else {
                    builder.setContentTitle("Quick Save");
                    builder.setContentIntent(contentIntent);
                    builder.setContentText("Photo Downloading");
                    builder.setSmallIcon(R.drawable.nty_downloading);
                    mediaItems.add(new MediaItem(itemId, ownerId, ownerName, url, mediaType, "", url));
                }
                // Indeterminate bar until MediaDownloader reports progress through onProgress.
                builder.setProgress(100, 0, true);
                notification = builder.build();
                // Posting sets notification, which tells onPostExecute that a download is under
                // way and the queue must not advance there.
                notificationManager.notify(notificationId, notification);
                // DownloadCallback receives the result, and its onComplete or onFailure removes
                // this url from the queue and starts the next DownloadTask.
                new MediaDownloader(getApplicationContext(), fileName, extension, new DownloadCallback(), notificationId).startDownload(mediaItems);

                return null;
            } catch (Exception e) {

                // Retry with the extension cut to its first three characters
                try {

                    // Example: an extension read as mp4x becomes mp4 and is treated as a video; a
                    // null extension or one shorter than three characters throws here and lands in
                    // the inner catch.
                    extension = extension.substring(0,3);

                    if (extension.equals("jpg") || extension.equals("png") || extension.equals("gif") || extension.equals("jpeg"))
                        mediaType = "image";
                    else
                        mediaType = "video";

                    Context context = getApplicationContext();
                    Intent notificationIntent = new Intent(context, SplashActivity.class);
                    notificationIntent.setAction("main");
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                            notificationIntent, 0);
                    if (mediaType.equals("video")) {
                        builder.setContentTitle("Quick Save");
                        builder.setContentIntent(contentIntent);
                        builder.setContentText("Video Downloading");
                        builder.setSmallIcon(R.drawable.nty_downloading);
                        mediaItems.add(new MediaItem(itemId, ownerId, ownerName, displayUrl, mediaType, url, url));
                    } else {
                        builder.setContentTitle("Quick Save");
                        builder.setContentIntent(contentIntent);
                        builder.setContentText("Photo Downloading");
                        builder.setSmallIcon(R.drawable.nty_downloading);
                        mediaItems.add(new MediaItem(itemId, ownerId, ownerName, url, mediaType, "", url));
                    }
                    builder.setProgress(100, 0, true);
                    notification = builder.build();
                    notificationManager.notify(notificationId, notification);

                    new MediaDownloader(getApplicationContext(), fileName, extension, new DownloadCallback(), notificationId).startDownload(mediaItems);
                }catch (Exception es){
                    // Reached when the retry also fails; whether the queue advances is then
                    // decided in onPostExecute by whether notification was set.
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getApplicationContext(),"Quick Save: Slow Internet Or Url Not Valid!",Toast.LENGTH_SHORT).show());
                }


                return null;
            }
        }


        /**
         * Reads the enclosing task's builder, notificationManager and mediaType, so each callback
         * instance belongs to one task.
         */
        class DownloadCallback implements MediaDownloader.DownloadListener {


            @Override
            public void onFailure(int notificationId) {
                Toast.makeText(getApplicationContext(), "Invalid url or no working internet", Toast.LENGTH_SHORT).show();
                notificationManager.cancel(notificationId);
                // Drops the failed head before the next task reads the queue in its onPreExecute.
                AdHelper.urls.remove(0);
                // An AsyncTask can execute only once, so each step of the chain makes a new
                // DownloadTask; the thread pool lets it run alongside other AsyncTasks.
                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onProgress(int notificationId, int progress) {
                // Switches to a determinate bar out of 100 and reposts under the same id, which
                // updates the notification in place.
                builder.setProgress(100, progress, false);
                notificationManager.notify(notificationId, builder.build());
            }

            @Override
            public void onComplete(int notificationId, String path) {
                notificationManager.cancel(notificationId);
                if (mediaType.equals("video")) {
                    Toast.makeText(getApplicationContext(), "Quick Save: Video Saved!", Toast.LENGTH_SHORT).show();
                    // Videos get a fixed icon loaded through the service's Resources.
                    builder.setLargeIcon(BitmapFactory.decodeResource(getService().getResources(), R.drawable.video_ic));
                } else {
                    Toast.makeText(getApplicationContext(), "Quick Save: Photo Saved!", Toast.LENGTH_SHORT).show();
                    // The downloaded photo becomes the large icon; decodeFile returns null if the
                    // file cannot be decoded, leaving the notification without one.
                    builder.setLargeIcon(BitmapFactory.decodeFile(path));
                }
                builder.setContentTitle("Download Complete");
                builder.setSmallIcon(R.drawable.nty_dcomplete);
                builder.setContentText("Tap To View");
                // A maximum of zero with indeterminate false removes the progress bar from the
                // reposted notification.
                builder.setProgress(0, 0, false);
                notificationManager.notify(notificationId, builder.build());

                // Continue with the next queued url
                if (AdHelper.urls.size() > 0) {
                    AdHelper.urls.remove(0);
                    new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

            }


        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A url that got no download (rejected or not valid) leaves the queue, and the next starts.
            if (url != null && notification == null) {
                AdHelper.urls.remove(0);
                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        @SuppressLint("InlinedApi")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Before Android 8 the builder takes no channel id.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                builder = new NotificationCompat.Builder(getApplicationContext());
            } else {
                builder = new NotificationCompat.Builder(getApplicationContext(),"quicksave_id");
            }


            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Reads the head without removing it; the callback or onPostExecute removes it once
            // this url is done, so while a download runs the queue is not empty.
            url = AdHelper.urls.size() > 0 ? AdHelper.urls.get(0) : null;

        }

        /**
         * Gives DownloadCallback the service instance, used for its Resources.
         */
        final InstaSaveService getService() {
            return InstaSaveService.this;
        }

    }






    /**
     * Scales against a density of 3, so on a density-2 screen this returns 2/3.
     */
    public static float getIconScale(Resources res) {
        final float density = res.getDisplayMetrics().density;
        final float targetDensity = 3;
        return density / targetDensity;
    }

    /**
     * Unregisters the receiver so no more start or stop broadcasts reach this instance, then
     * leaves the foreground with its notification removed and asks the system to stop the service,
     * which leads to onDestroy.
     */
    final void shutdown() {

        unregisterReceiver(receiver);
        stopForeground(true);
        stopSelf();

    }

    /**
     * Id of the ongoing service notification; startForeground and the cancel calls in onDestroy
     * and onTaskRemoved use this same value.
     */
    private int notificationId = 445;
    int channelImportance = NotificationManagerCompat.IMPORTANCE_LOW;

    private void showForegroundNotification() {
        Intent startForegroundIntent = new Intent(this, SplashActivity.class);
        startForegroundIntent.setAction("main");
        startForegroundIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent piStart = PendingIntent.getActivity(this, 0,
                startForegroundIntent, 0);

        Intent stopForegroundIntent = new Intent("stopforeground");
        PendingIntent piStop = PendingIntent.getBroadcast(this, 0, stopForegroundIntent, 0);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        float scale = getIconScale(getResources());
        // Example: with scale 2/3 a 192 by 192 bitmap becomes 128 by 128; the int cast drops any
        // fraction.
        int scaledWidth = (int) (icon.getWidth() * scale);
        int scaledHeight = (int) (icon.getHeight() * scale);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(icon, scaledWidth, scaledHeight, false);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(getApplicationContext(),"quicksave_id");
        } else {
            builder = new NotificationCompat.Builder(getApplicationContext());
        }
        builder.setContentTitle("Quick Save Running");
        builder.setTicker("Quick Save Service On");
        builder.setContentText("Just Copy Link From Instagram To Download Anything!");
        builder.setSmallIcon(R.drawable.notify_ics);
        builder.setLargeIcon(scaledBitmap);
        builder.setContentIntent(piStart);

        // Ongoing keeps the user from swiping the notification away while the service runs.
        builder.setOngoing(true);


        Notification notification = builder.build();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            NotificationManagerCompat.from(this).notify(notificationId,notification);
            // onDestroy restarts the service through startForegroundService from Android 8 on.
            startForeground(notificationId, notification);
        }else {
            startForeground(notificationId, notification);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Restart itself while the feature is still enabled
            if (prefs.getBoolean("isEnabled", false)) {
                // The restarted service polls and listens on its own.
                timer.cancel();
                unregisterReceiver(receiver);

                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                    // The action is only a label on the start intent; onStartCommand reads nothing
                    // from it.
                    Intent serviceIntent = new Intent(getApplicationContext(), InstaSaveService.class)
                            .setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);

                    // From Android 8 a background start must go through startForegroundService,
                    // which the new instance's onCreate follows with startForeground.
                    startForegroundService(serviceIntent);
                }else {
                    startService(new Intent(getApplicationContext(), InstaSaveService.class));
                }

            } else {
                // Stopping for good: cancelling the Timer ends its thread, and the ongoing
                // notification is removed.
                timer.cancel();
                timerTask.cancel();
                NotificationManagerCompat.from(this).cancel(notificationId);
                stopForeground(true);



                Toast.makeText(this, "Quick Save Service Stopped!", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // An exception on either path is only printed, so onDestroy returns normally.
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Runs when the user removes the app's task; the service drops its foreground state and
        // notification, then sends a broadcast with the restart action below.
        stopForeground(true);
        NotificationManagerCompat.from(this).cancel(notificationId);
        Intent intent = new Intent("ph.quataro.instasave.util.RestartSensor");
        sendBroadcast(intent);

    }


    /**
     * Loads one post page and collects its media urls, which onPostExecute appends to the download
     * queue.
     */
    class FetchLinkTask extends AsyncTask<Void, Void, Void> {


        String pageUrl;
        ArrayList<String> mediaUrls;

        FetchLinkTask(String pageUrl) {
            this.pageUrl = pageUrl;

        }

        @Override
        protected Void doInBackground(Void... voids) {
            Document document = null;
            try {
                // On an IOException document stays null, so the select below throws and the outer
                // catch leaves mediaUrls empty.
                document = Jsoup.connect(pageUrl).get();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                Elements mobileElements = document.select("script[type=text/javascript]");
                if (mobileElements == null) return null;
                String jsonString = null;
                for (int i = 0; i < mobileElements.size(); i++) {
                    // The page data sits in a script that assigns window._sharedData; if several
                    // match, the last one wins.
                    if (String.valueOf(mobileElements.get(i)).contains("window._sharedData =")) {
                        jsonString = String.valueOf(mobileElements.get(i));
                        // Stripping the opening tag, the assignment and the closing semicolon
                        // leaves the bare JSON object; if no script matched, jsonString stays null
                        // and the JSONObject constructor throws, so nothing is added.
                        jsonString = jsonString.replace("<script type=\"text/javascript\">window._sharedData = ", "").replace(";</script>", "");
                    }
                }
                try {

                    // Walks entry_data, the first PostPage entry, graphql and shortcode_media;
                    // each level is read with getString and parsed again.
                    JSONObject json = new JSONObject(jsonString);
                    String entry = json.getString("entry_data");
                    JSONObject entryJson = new JSONObject(entry);
                    JSONArray postPage = new JSONArray(entryJson.getString("PostPage"));
                    json = new JSONObject(postPage.getJSONObject(0).getString("graphql"));
                    entry = json.getString("shortcode_media");
                    entryJson = new JSONObject(entry);
                    String displayUrl = entryJson.getString("display_url");
                    boolean videoUrl = entryJson.getBoolean("is_video");
                    // For a video post the playable url replaces the still image url.
                    if (videoUrl)
                        displayUrl = entryJson.getString("video_url");

                    // Posts with several items list them as children; single posts fall back to the main url
                    try {
                        // Children sit at edge_sidecar_to_children.edges[i].node, each with its
                        // own display_url and is_video, so a three-item post adds three urls in
                        // order.
                        JSONArray mediaArray = new JSONArray(new JSONObject(entryJson.getString("edge_sidecar_to_children")).getString("edges"));
                        for (int i = 0; i < mediaArray.length(); i++) {
                            JSONObject mediaObj = new JSONObject(mediaArray.getJSONObject(i).getString("node"));
                            displayUrl = mediaObj.getString("display_url");
                            boolean isVideo = mediaObj.getBoolean("is_video");
                            if (isVideo)
                                displayUrl = mediaObj.getString("video_url");
                            Log.d("DisplayUrl", displayUrl);
                            mediaUrls.add(displayUrl);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A post with no edge_sidecar_to_children key makes the lookup throw, and
                        // the main url found above is added alone.
                        mediaUrls.add(displayUrl);

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread even when nothing was found. A queue that is not empty has a
            // download running, which goes on to the added urls; else a new DownloadTask takes the
            // head of the queue, or returns when it is empty.
            boolean running = !AdHelper.urls.isEmpty();
            AdHelper.urls.addAll(mediaUrls);
            if (!running)
                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Made fresh before each run so doInBackground and onPostExecute never see null, even
            // when the fetch fails.
            mediaUrls = new ArrayList<>();
        }
    }


}
