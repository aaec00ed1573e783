/*
 * Runs a foreground job service that, once its job starts, runs JobClipboardTask every second and
 * downloads queued media URLs one at a time. FetchLinkTask loads a page with Jsoup, pulls media
 * URLs out of the JSON in its "window._sharedData =" script and appends them to the shared list
 * AdHelper.urls. DownloadTask reads the head of that list, posts a progress notification and hands
 * the URL to MediaDownloader, whose callbacks drop the head and start a fresh task. The
 * "isEnabled" preference decides, in onDestroy and onTaskRemoved, whether the service reschedules
 * itself or shuts down. Both notification paths build against the "quicksave_id" channel created
 * in onCreate.
 */
package ph.quataro.instasave.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import ph.quataro.instasave.R;
import ph.quataro.instasave.SplashActivity;

@SuppressLint("NewApi")
public class MyJobService extends JobService {
    private static final String TAG = MyJobService.class.getSimpleName();

    /**
     * Default shared preferences, set in onCreate; onDestroy and onTaskRemoved read "isEnabled"
     * from it, so they rely on onCreate having run first.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Null until the first onStartJob; replaced by each later onStartJob and cancelled in
     * onDestroy and, when disabled, in onTaskRemoved.
     */
    Timer timer;
    TimerTask timerTask;

    DownloadTask downloadTask;
    String lastUrl = "";

    /**
     * Fixed id shared by the foreground notification and the cancel in shutDown, so both address
     * the same notification; inside DownloadTask a field of the same name shadows it.
     */
    private int notificationId = 445;

    /**
     * Scales relative to density 3.0: a density-3 device gets 1.0, and a density-2 device gets
     * about 0.667.
     */
    public static float getDensityScale(Resources res) {
        return res.getDisplayMetrics().density / 3.0f;
    }

    /**
     * Cancels only the first entry in the app's pending job list, whatever its id, then removes
     * notification 445, leaves the foreground state and stops the service; an empty list skips the
     * cancel.
     */
    final void shutDown() {
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> allPendingJobs = jobScheduler.getAllPendingJobs();
        if (allPendingJobs.size() > 0) {
            JobInfo jobInfo = allPendingJobs.get(0);
            jobScheduler.cancel(jobInfo.getId());
        }
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        notificationManagerCompat.cancel(notificationId);
        stopForeground(true);
        stopSelf();
    }

    /**
     * On API 26+ the notification is posted and then made the foreground one, as onDestroy restarts
     * the service through startForegroundService; below 26 it makes the service foreground. The
     * channel id must match the one created in onCreate.
     */
    private void showForegroundNotification() {
        // Tapping the notification opens SplashActivity with action "main"; CLEAR_TOP reuses an
        // instance already in the task and closes the activities above it.
        Intent intentMain = new Intent(this, SplashActivity.class);
        intentMain.setAction("main");
        intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentMain, 0);
        Intent intentCancel = new Intent("stopforeground");
        PendingIntent.getBroadcast(this, 0, intentCancel, 0);

        // The launcher icon is resized by the density scale, e.g. a 144 px wide icon at density 2
        // becomes 96 px; the int cast drops any fraction.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        float scale = getDensityScale(getResources());
        icon = Bitmap.createScaledBitmap(icon, (int) (icon.getWidth() * scale),
                (int) (icon.getHeight() * scale), false);

        NotificationCompat.Builder mBuilder;
        // Below API 26 the builder takes no channel; from 26 on it names "quicksave_id", which
        // onCreate must already have created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            mBuilder = new NotificationCompat.Builder(getApplicationContext());
        }else{
            mBuilder = new NotificationCompat.Builder(getApplicationContext(), "quicksave_id");
        }
                mBuilder.setContentTitle("Quick Save Running");
                mBuilder.setTicker("Quick Save Service On");
                mBuilder.setContentText("Just Copy Link From Instagram To Download Anything!");
                mBuilder.setSmallIcon(R.drawable.notify_ics);
                // Low priority is the pre-channel counterpart of the IMPORTANCE_LOW the channel
                // gets in onCreate.
                mBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
                mBuilder.setLargeIcon(icon);
                mBuilder.setContentIntent(pendingIntent);
                // Ongoing keeps the user from swiping it away, so shutDown has to cancel it
                // explicitly.
                mBuilder.setOngoing(true);
        Notification foregroundNotification = mBuilder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat.from(this).notify(notificationId, foregroundNotification);
            startForeground(notificationId, foregroundNotification);
        }else{
            startForeground(notificationId, foregroundNotification);
        }
    }

    @Override
    public void onCreate(){
        super.onCreate();
        Log.i(TAG, "Service created");
        // Kept in a field because the JobInfo.Builder in onDestroy needs it to point the job back
        // at this service.
        serviceComponent = new ComponentName(this, MyJobService.class);

            downloadTask = new DownloadTask();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "quicksave_id";
                // Takes the importance field, IMPORTANCE_LOW; creating a channel that already
                // exists does not change its importance.
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        "Quick Save",
                        importance);

                channel.enableLights(true);
                channel.enableVibration(true);
                channel.setLightColor(Color.GREEN);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                NotificationManager manager = (NotificationManager) getSystemService(
                        Context.NOTIFICATION_SERVICE);

                manager.createNotificationChannel(channel);
            }

            showForegroundNotification();
            AdHelper.clearPendingDownloads();
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            prefsEditor = prefs.edit();

            Toast.makeText(this, "Quick Save Service Started!", Toast.LENGTH_SHORT).show();
    }

    /**
     * While "isEnabled" is true on API 26+, the service restarts itself and reschedules its job.
     * Below 26 nothing is rescheduled. When disabled, it tears down. Any exception is printed and
     * swallowed. The clipboard timer stops either way; the restarted service's job starts its own.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "Service destroyed");
        if (timer != null) timer.cancel();

        try {
            if (prefs.getBoolean("isEnabled", false)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // initiate the service restart request; a service in the background may only
                    // be started as a foreground one
                    startForegroundService(new Intent(getApplicationContext(), MyJobService.class));

                    // Reuses id 2122, so scheduling replaces any pending job of this app with the
                    // same id.
                    JobInfo.Builder builder = new JobInfo.Builder(jobId, serviceComponent);

                    // The checks on string literals always pass, so the minimum latency is 0 ms
                    // and the deadline 15 * 1000 = 15000 ms: the job may run at once and must run
                    // within 15 s.
                    if (!TextUtils.isEmpty("5")) {
                        long minLatencyMillis = Long.valueOf("0") * 1000L;
                        builder.setMinimumLatency(minLatencyMillis);
                    }
                    if (!TextUtils.isEmpty("15")) {
                        long deadlineMillis = Long.valueOf("15") * 1000L;
                        builder.setOverrideDeadline(deadlineMillis);
                    }
                    // Neither idle nor charging is required, so only the timing above gates the
                    // job.
                    builder.setRequiresDeviceIdle(false);
                    builder.setRequiresCharging(false);

                    PersistableBundle extras = new PersistableBundle();
                    if (TextUtils.isEmpty("1")) {
                    }
                    // The extra holds 1 * 1000 = 1000 ms.
                    extras.putLong("ph.quataro.instasave.WORK_DURATION_KEY_INSTA", Long.valueOf("1") * 1000L);
                    builder.setExtras(extras);

                    JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    jobScheduler.schedule(builder.build());
                }
            }else {
                // When disabled, shutDown cancels the pending job and the notification and stops
                // the service before the toast is shown.
                shutDown();
                Toast.makeText(this, "Quick Save Service Stopped!", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    /**
     * The first tick runs after 1000 ms, then every 1000 ms. Returning true keeps the job counted
     * as running while the timer works. A job started again replaces the timer of the last one.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        if (timer != null) timer.cancel();
        timerTask = new JobClipboardTask(this);
        timer = new Timer();
        timer.schedule(timerTask, 1000, 1000);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false tells the scheduler not to reschedule the job when it is stopped; the
        // timer is not touched here and keeps running until cancelled elsewhere.
        return false;
    }

    /**
     * One fixed id for every job this service schedules, so each new schedule replaces the
     * previous one.
     */
    int jobId = 2122;
    ComponentName serviceComponent;
    /**
     * Field initializers run when the service is constructed, before onCreate reads this for the
     * channel.
     */
    int importance = NotificationManager.IMPORTANCE_LOW;

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e(TAG, " In recieve Custome Broadcast receiver");
        try {
            if (prefs.getBoolean("isEnabled", false)) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    serviceComponent = new ComponentName(this, MyJobService.class);
                    startService(new Intent(this, MyJobService.class));

                    JobInfo.Builder builder = new JobInfo.Builder(jobId, serviceComponent);

                    // Same timing as onDestroy: no minimum latency and a 15000 ms deadline.
                    if (!TextUtils.isEmpty("5")) {
                        long minLatencyMillis = Long.valueOf("0") * 1000L;
                        builder.setMinimumLatency(minLatencyMillis);
                    }
                    if (!TextUtils.isEmpty("15")) {
                        long deadlineMillis = Long.valueOf("15") * 1000L;
                        builder.setOverrideDeadline(deadlineMillis);
                    }
                    builder.setRequiresDeviceIdle(false);
                    builder.setRequiresCharging(false);

                    PersistableBundle extras = new PersistableBundle();
                    if (TextUtils.isEmpty("1")) {
                    }
                    extras.putLong("ph.quataro.instasave.WORK_DURATION_KEY_INSTA", Long.valueOf("1") * 1000L);
                    builder.setExtras(extras);

                    JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    jobScheduler.schedule(builder.build());
                }
            }else {
                // No timer exists before the first job has started.
                if (timer != null) {
                    timer.cancel();
                    timerTask.cancel();
                }
                // The timer is cancelled first, so no clipboard tick runs after the service stops.
                shutDown();
                Toast.makeText(this, "Quick Save Service Stopped!", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Handles one URL, the head of AdHelper.urls. onPreExecute, on the main thread, makes the
     * builder and reads the head; doInBackground picks a media type and calls MediaDownloader; the
     * queue then advances from a callback or from onPostExecute. Each next URL gets a new
     * instance, since an AsyncTask can be executed only once.
     */
    private class DownloadTask extends AsyncTask<Void, Void, Void>{

        /**
         * Receives MediaDownloader events for one download, identified by the id of its
         * notification, and updates it through the enclosing task's builder and manager.
         */
        class DownloadCallback implements MediaDownloader.DownloadListener {
            @Override
            public void onFailure(int notificationId) {
                Toast.makeText(getApplicationContext(), "Invalid url or no working internet", Toast.LENGTH_SHORT).show();
                // The progress notification is removed on failure, and so is the failed queue head;
                // a fresh task takes the next URL.
                notificationManager.cancel(notificationId);
                AdHelper.urls.remove(0);
                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onProgress(int notificationId, int progress) {
                // A determinate bar out of 100; each update rebuilds and reposts under the same
                // id, replacing the previous notification.
                notificationBuilder.setProgress(100, progress, false);
                notificationManager.notify(notificationId, notificationBuilder.build());
            }

            @Override
            public void onComplete(int notificationId, String path) {
                // The progress notification is cancelled, and the same id is then reused for the
                // completion notice.
                notificationManager.cancel(notificationId);
                Bitmap icon;
                // mediaType comes from doInBackground: a video gets a fixed icon, while a photo's
                // saved file is decoded to serve as its large icon.
                if (mediaType.equals("video")) {
                    Toast.makeText(getApplicationContext(), "Quick Save: Video Saved!", Toast.LENGTH_SHORT).show();
                    icon = BitmapFactory.decodeResource(getService().getResources(), R.drawable.video_ic);
                } else {
                    Toast.makeText(getApplicationContext(), "Quick Save: Photo Saved!", Toast.LENGTH_SHORT).show();
                    icon = BitmapFactory.decodeFile(path);
                }
                notificationBuilder.setLargeIcon(icon);
                notificationBuilder.setContentTitle("Download Complete");
                notificationBuilder.setSmallIcon(R.drawable.nty_dcomplete);
                notificationBuilder.setContentText("Tap To View");
                // A max of 0 removes the progress bar from the notification.
                notificationBuilder.setProgress(0, 0, false);
                notificationManager.notify(notificationId, notificationBuilder.build());

                // A completed download advances the queue, as a failed one does. The head entry
                // read in onPreExecute is dropped, and a fresh task takes the next URL, so URLs are
                // downloaded one at a time in order.
                if (AdHelper.urls.size() > 0) {
                    AdHelper.urls.remove(0);
                    new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

            }
        }

        /**
         * Stays null unless doInBackground reached the build, which lets onPostExecute tell a URL
         * that never got a download.
         */
        Notification notification;
        NotificationCompat.Builder notificationBuilder = null;
        /**
         * Set in doInBackground to the low 32 bits of the current time in ms, so tasks started at
         * different moments get different ids.
         */
        private int notificationId;
        private NotificationManager notificationManager;
        String fileName;
        String extension;
        String ownerId;
        String displayUrl;
        String itemId;
        String ownerName;
        /**
         * Either "video" or "image", decided from the extension.
         */
        String mediaType;
        /**
         * Stays null when onPreExecute found the queue empty, which makes doInBackground and
         * onPostExecute do nothing.
         */
        String url = null;

        @Override
        protected Void doInBackground(Void... voids) {
            // With nothing queued the task ends here and leaves the queue untouched.
            if (url == null) {
                return null;
            }

            // Only a URL containing "instagram" is accepted; the toast is posted to the main
            // looper because this method runs on a worker thread.
            if (!url.contains("instagram")){
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getApplicationContext(), "Quick Save: Invalid url", Toast.LENGTH_SHORT).show());
                return null;
            }

            Log.d("File Url O", "" + url);

            try {
                // Name and extension come from the URL path, not the query: for the path
                // /a/b/pic.jpg, extension is "jpg" and fileName "pic.jpg".
                URL parsedUrl = new URL(url);
                extension = org.apache.commons.io.FilenameUtils.getExtension(parsedUrl.getPath());
                fileName = org.apache.commons.io.FilenameUtils.getBaseName(parsedUrl.getPath()) + "." + extension;

            } catch (MalformedURLException e) {
                // A malformed URL leaves extension null, so the equals call below throws, the
                // retry's substring throws too, and the task ends with the slow-internet toast.
                e.printStackTrace();
            }

            ArrayList<MediaItem> mediaItemList = new ArrayList<>();
            PendingIntent pendingIntent;

            notificationId = (int) System.currentTimeMillis();

            try {
                // Any extension other than jpg, png, gif or jpeg counts as video, e.g. "mp4", and
                // so does the "" given for a path with no dot.
                if (!extension.equals("jpg") && !extension.equals("png") && !extension.equals("gif") && !extension.equals("jpeg")){
                    mediaType = "video";
                }else {
                    mediaType = "image";
                }
                Log.d("File Url D", url + " : Ext: " + extension + " Name:" + fileName);
                Context context = getApplicationContext();
                Intent notificationIntent = new Intent(context, SplashActivity.class);
                notificationIntent.setAction("main");
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);
                if (mediaType.equals("video")) {
                    notificationBuilder.setContentTitle("Quick Save");
                    notificationBuilder.setContentIntent(pendingIntent);
                    notificationBuilder.setContentText("Video Downloading");
                    notificationBuilder.setSmallIcon(R.drawable.nty_downloading);

                    mediaItemList.add(new MediaItem(itemId, ownerId, ownerName, displayUrl, mediaType, url, url));
                } else {
                    notificationBuilder.setContentTitle("Quick Save");
                    notificationBuilder.setContentIntent(pendingIntent);
                    notificationBuilder.setContentText("Photo Downloading");
                    notificationBuilder.setSmallIcon(R.drawable.nty_downloading);
                    mediaItemList.add(new MediaItem(itemId, ownerId, ownerName, url, mediaType, "", url));
                }

                // Indeterminate until the first onProgress call turns it into a 0 to 100 bar.
                notificationBuilder.setProgress(100, 0, true);
                notification = notificationBuilder.build();
                notificationManager.notify(notificationId , notification);
                // The callback and the notification share notificationId, so progress and
                // completion update this same notification.
                new MediaDownloader(getApplicationContext(), fileName, extension, new DownloadCallback(), notificationId).startDownload(mediaItemList);
            }catch (Exception e){
                // retry with the extension cut to its first three characters
                try {
                    // For example "jpeg" becomes "jpe", which the check below then takes as video;
                    // an extension shorter than three characters throws and ends in the toast.
                    extension = extension.substring(0, 3);
                    if (!extension.equals("jpg") && !extension.equals("png") && !extension.equals("gif") && !extension.equals("jpeg")){
                        mediaType = "video";
                    }else {
                        mediaType = "image";
                    }
                    Context context = getApplicationContext();
                    Intent notificationIntent = new Intent(context, SplashActivity.class);
                    notificationIntent.setAction("main");
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);
                    if (mediaType.equals("video")) {
                        notificationBuilder.setContentTitle("Quick Save");
                        notificationBuilder.setContentIntent(pendingIntent);
                        notificationBuilder.setContentText("Video Downloading");
                        notificationBuilder.setSmallIcon(R.drawable.nty_downloading);

                        mediaItemList.add(new MediaItem(itemId, ownerId, ownerName, displayUrl, mediaType, url, url));
                    } else {

                        notificationBuilder.setContentTitle("Quick Save");
                        notificationBuilder.setContentIntent(pendingIntent);
                        notificationBuilder.setContentText("Photo Downloading");
                        notificationBuilder.setSmallIcon(R.drawable.nty_downloading);
                        mediaItemList.add(new MediaItem(itemId, ownerId, ownerName, url, mediaType, "", url));
                    }

                    notificationBuilder.setProgress(100, 0, true);
                    notification = notificationBuilder.build();
                    notificationManager.notify(notificationId , notification);
                    new MediaDownloader(getApplicationContext(), fileName, extension, new DownloadCallback(), notificationId).startDownload(mediaItemList);
                }catch (Exception e2){
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getApplicationContext(), "Quick Save: Slow Internet Or Url Not Valid!", Toast.LENGTH_SHORT).show());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void o) {
            super.onPostExecute(o);
            // A URL that got no download (rejected or not valid) leaves the queue, and the next starts.
            if (url != null && notification == null) {
                AdHelper.urls.remove(0);
                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
            }else{
                notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "quicksave_id");
            }
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (AdHelper.urls.size() > 0)
            url = AdHelper.urls.get(0);

        }

        /**
         * Gives DownloadCallback the service, whose resources supply the video icon in onComplete.
         */
        final MyJobService getService() {
            return MyJobService.this;
        }
    }


    /**
     * Loads one page off the main thread and collects its media URLs into mediaUrls, then queues
     * them on the main thread in onPostExecute.
     */
    class FetchLinkTask extends AsyncTask<Void, Void, Void> {

        String pageUrl;
        /**
         * Created in onPreExecute, so it exists before doInBackground adds to it and before
         * onPostExecute appends it to the queue.
         */
        ArrayList<String> mediaUrls;

        FetchLinkTask(String pageUrl){
            this.pageUrl = pageUrl;
        }

        @Override

        protected Void doInBackground(Void... params) {
            Document document = null;
            try {
                // An IOException leaves document null; the select below then throws, the outer
                // catch swallows it, and mediaUrls stays empty.
                document = Jsoup.connect(pageUrl).get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {

                // Only script tags whose type is text/javascript are scanned.
                Elements sharedDataEl = document.select("script[type=text/javascript]");

                if (sharedDataEl == null) return null;
                String sharedDataJsonArrayString = null;

                // If several scripts contain the marker, the last one wins, since each match
                // overwrites the string.
                for (int i = 0; i < sharedDataEl.size(); i++) {
                    if (String.valueOf(sharedDataEl.get(i)).contains("window._sharedData =")) {
                        // Strips the opening tag with the assignment and the closing ";</script>"
                        // so only the JSON object text remains; this works only when the tag text
                        // matches these strings exactly.
                        sharedDataJsonArrayString = String.valueOf(sharedDataEl.get(i))
                                .replace("<script type=\"text/javascript\">window._sharedData = ", "")
                                .replace(";</script>", "");
                    }
                }

                JSONObject sharedDataJson = null;
                try {
                    // Walks entry_data, then PostPage[0].graphql.shortcode_media, re-parsing each
                    // level from its string form; a missing key throws and is caught below, so
                    // nothing is added.
                    sharedDataJson = new JSONObject(sharedDataJsonArrayString);
                    JSONObject entryData = new JSONObject(sharedDataJson.getString("entry_data"));
                    JSONArray postPageArray = new JSONArray(entryData.getString("PostPage"));
                    JSONObject postObj = new JSONObject(postPageArray.getJSONObject(0).getString("graphql"));
                    JSONObject media = new JSONObject(postObj.getString("shortcode_media"));

                    String displayUrl = media.getString("display_url");

                    boolean isVideo = media.getBoolean("is_video");

                    // A video post uses video_url in place of display_url.
                    if (isVideo) displayUrl = media.getString("video_url");

                    // A carousel lists each child under edge_sidecar_to_children.edges; each child
                    // adds its own URL (video_url for a video child), and the top-level URL is not
                    // added.
                    try {
                        JSONObject edge_sidecar_to_children = new JSONObject(media.getString("edge_sidecar_to_children"));
                        JSONArray edges = new JSONArray(edge_sidecar_to_children.getString("edges"));


                        for (int i = 0; i < edges.length(); i++){
                            JSONObject node = new JSONObject(edges.getJSONObject(i).getString("node"));
                            displayUrl = node.getString("display_url");

                            if (node.getBoolean("is_video")) displayUrl = node.getString("video_url");
                            Log.d("DisplayUrl", displayUrl);

                            mediaUrls.add(displayUrl);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A post with no children throws on the getString above, so its single
                        // top-level URL is added here; if a later child fails, whatever displayUrl
                        // last held is added after the children already collected.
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
        protected void onPostExecute(Void o) {
            super.onPostExecute(o);
            // Runs even when nothing was found. A queue that is not empty has a download running,
            // which goes on to the added URLs; else a new task takes whatever is at the queue head.
            boolean running = !AdHelper.urls.isEmpty();
            // addAll keeps the order found, so a post's media download in page order.
            AdHelper.urls.addAll(mediaUrls);
            if (!running)
                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mediaUrls = new ArrayList<>();
        }
    }
}
