/*
 * Runs the home screen: a switch that turns background auto download on or off, seven shortcut
 * buttons, a strip of recently saved images and a native ad. The switch state lives in default
 * shared preferences under "isEnabled"; onCreate restores it, onCheckedChanged saves it, and
 * onResume reads it to decide whether to schedule the background job again. Storage permission
 * gates the switch, the grid and downloads buttons and the resume path, and each follows the same
 * route: ask at runtime unless "isPermissionCheck" is set, otherwise show the custom permission
 * dialog. Once permission is held, the app folders are created and LoadImagesTask refills
 * AdHelper.downloads from the media store for the recent strip.
 */
package ph.quataro.instasave;

import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.onesignal.OneSignal;

import java.io.File;
import java.util.List;

import ph.quataro.instasave.a.RoundImageAdapter;
import ph.quataro.instasave.customview.SwitchButton;
import ph.quataro.instasave.grid.GridCreationActivity;
import ph.quataro.instasave.util.AdHelper;
import ph.quataro.instasave.util.ImageItem;
import ph.quataro.instasave.util.MyJobService;

/**
 * The activity is its own click listener for the seven buttons wired in onCreate and its own
 * listener for the auto download switch.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {
    /**
     * Set in onCreate to the latest instance; onClick uses it as the context for the toast shown
     * while the switch is off.
     */
    public static HomeActivity instance;
    Dialog permissionDialog;
    SwitchButton toggle;
    ImageView logoView;
    boolean isEnabled;
    private View anchorView;
    private ComponentName jobComponent;
    /**
     * One id serves both scheduleJob and cancelJob, so cancelling removes the job that was queued,
     * and scheduling again with the same id replaces the pending job instead of adding a second
     * one.
     */
    private int jobId = 2122;
    SharedPreferences prefs;
    RecyclerView recentList;
    RoundImageAdapter adapter;
    SharedPreferences.Editor prefsEditor;
    /**
     * Assigned by loadImagesFromFolder on the background thread and closed there before that
     * method returns.
     */
    Cursor cursor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        OneSignal.idsAvailable(new HomeUserIdListener(this));
        // Built before the content view is set, since the dialog has its own layout; the switch,
        // the grid and downloads buttons and onResume all show this one instance.
        setupPermissionDialog();
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A single editor is kept for the activity's life, and onCheckedChanged writes the switch
        // state through it.
        prefsEditor = prefs.edit();
        setContentView(R.layout.homenew);
        AdHelper.initInterstitial(getApplicationContext());
        AdHelper.initHomeInterstitial(getApplicationContext());
        AdHelper.showHomeInterstitial();
        instance = this;
        recentList = findViewById(R.id.rv_recent);
        recentList.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recentList.setLayoutManager(layoutManager);
        logoView = findViewById(R.id.imgInstaLogo);
        toggle = findViewById(R.id.servicetoggal);
        anchorView = toggle;
        findViewById(R.id.txtHowTo).setOnClickListener(this);
        findViewById(R.id.lay_rate).setOnClickListener(this);
        findViewById(R.id.lay_grid).setOnClickListener(this);
        findViewById(R.id.lay_downloads).setOnClickListener(this);
        findViewById(R.id.lay_more).setOnClickListener(this);
        findViewById(R.id.txtPrivacy).setOnClickListener(this);
        findViewById(R.id.openInsta).setOnClickListener(this);
        isEnabled = prefs.getBoolean("isEnabled", false);
        // The saved state is applied before the listener is attached, so restoring it does not run
        // onCheckedChanged and so does not schedule the job, open dialogs or write the preference
        // again.
        toggle.setChecked(isEnabled);
        toggle.setOnCheckedChangeListener(this);
        if (isEnabled) {
            logoView.setImageResource(R.drawable.instaactive);
        } else {
            logoView.setImageResource(R.drawable.instadactive);
        }
        final View nativeAdContainer = findViewById(R.id.ntv);
        // The view with id ntv must be a UnifiedNativeAdView in the layout, or this cast throws.
        final UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) nativeAdContainer;
        if (AdHelper.isNetworkAvailable(HomeActivity.this)) {
            // An ad already held in AdHelper is shown at once; otherwise a new one is loaded with
            // the ad unit id from the nt string, and the container and view are handed to the
            // listener that receives it.
            if (AdHelper.nativeAd != null) {
                AdHelper.populateNativeAdView(HomeActivity.this, AdHelper.nativeAd, nativeAdView);
                nativeAdContainer.setVisibility(View.VISIBLE);
            } else {
                com.google.android.gms.ads.AdLoader.Builder adLoaderBuilder = new com.google.android.gms.ads.AdLoader.Builder(HomeActivity.this, getResources().getString(R.string.nt));
                adLoaderBuilder.forUnifiedNativeAd(new HomeNativeAdListener(this, nativeAdContainer, nativeAdView));
                adLoaderBuilder.build().loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            }
            // Called on both branches while the network is available, whether or not an ad was
            // already held.
            AdHelper.initNativeAd(HomeActivity.this);
        } else {
            // With no network the ad area is removed from the layout rather than left empty.
            nativeAdContainer.setVisibility(View.GONE);
        }

        // "isFirst" defaults to true, so the usage notice appears on a fresh install and whenever
        // the flag is still unset or true.
        if (prefs.getBoolean("isFirst", true)) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Quick Save Usage")
                .setContentText("In Android Oreo and above Os devices please don't remove the app from background or recent app while are you want to use Quick Save to download photo/video from instragram!\nIf you have removed the app from recent app then Quick Save stops running because Oreo System restrict the background app services.\n Thank you for understanding our concern!")
                .setConfirmText("Next >>!")
                .setConfirmClickListener(new HomeNotDownloadDialogListener(HomeActivity.this))
                .show();
        }
    }

    /**
     * Refills AdHelper.downloads with images from the app's image bucket, showing a blocking
     * progress dialog meanwhile, then shows the horizontal list only when at least one image was
     * found.
     */
    public class LoadImagesTask extends AsyncTask<Void, Void, Boolean> {
        SweetAlertDialog progressDialog;

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the main thread and appends to the shared list that onPreExecute has just
            // emptied; the returned value is always true and only passed along.
            loadImagesFromFolder("PInsta Image");
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // UI work is skipped when the activity is finishing, because the dialog and the list
            // belong to it.
            if (!isFinishing()) {
                progressDialog.dismiss();
                // With zero images the strip is hidden instead of showing an empty row.
                if (AdHelper.downloads.size() > 0) {
                    recentList.setVisibility(View.VISIBLE);
                    adapter = new RoundImageAdapter(HomeActivity.this);
                    recentList.setAdapter(adapter);
                } else {
                    recentList.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing()) {
                progressDialog = new SweetAlertDialog(
                    HomeActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                progressDialog.getProgressHelper().setBarColor(R.color.colorPrimary);
                progressDialog.setTitleText("Loading");
                progressDialog.setCancelable(false);
                progressDialog.show();
                // Cleared on the main thread before the query starts, so repeated resumes rebuild
                // the list instead of appending the same images again.
                AdHelper.downloads.clear();
            }
        }
    }

    private void loadImagesFromFolder(final String albumName) {
        // Selects every image row whose bucket display name equals the album name, newest first by
        // the time it was added to the media store.
        cursor = getContentResolver().query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            null,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ? ",
            new String[]{albumName},
            MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor or zero rows leaves the list untouched, so the caller sees it empty.
        if (null != cursor && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // The cursor starts before the first row, so it must be moved before each read;
                // the loop runs exactly once per row.
                cursor.moveToNext();
                String imageId = cursor.getString(
                    cursor.getColumnIndex(MediaStore.Images.Media._ID));
                String imagePath = cursor.getString(
                    cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                String imageTitle = cursor.getString(
                    cursor.getColumnIndex(MediaStore.Images.Media.TITLE));
                ImageItem imageItem = new ImageItem(imageId, imagePath, imageTitle);
                // Items are appended in query order, so index 0 is the most recently added image.
                AdHelper.downloads.add(imageItem);
            }
        }
        // Closed on every path where a cursor was returned, including the empty one.
        if (null != cursor) {
            cursor.close();
        }
    }

    /**
     * Measures the view at its parent's exact width with unlimited height to learn its full
     * height, then animates it open from zero height.
     */
    public static void expand(final View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();
        // Height is forced to zero before the view is made visible, so it appears collapsed and
        // grows instead of flashing at full size.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation animation = new ExpandAnimation(view, targetHeight);
        // Longer content animates longer: a 600 px target on a screen of density 2 gives 300 + 600
        // / 2 = 600 ms.
        animation.setDuration((int) (300 + targetHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }

    /**
     * Cancel has no listener, so it only closes the dialog; OK runs the given listener.
     */
    private void showConfirmDialog(String msg, DialogInterface.OnClickListener okListener) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton("OK", okListener);
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    // Offers to open the vendor-specific auto start settings, if the device has them
    private void showAutoStartDialog() {
        // Any exception while building or resolving the intent is caught and logged, so a failure
        // only means no dialog.
        try {
            Intent intent = new Intent();
            String manufacturer = Build.MANUFACTURER;
            // The manufacturer is compared case-insensitively with five names, each mapped to that
            // vendor's start-up settings screen; any other maker leaves the intent without a
            // component.
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(
                    new ComponentName("com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(
                    new ComponentName("com.coloros.safecenter",
                        "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
            } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(
                    new ComponentName("com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
            } else if ("Letv".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(
                    new ComponentName("com.letv.android.letvsafe",
                        "com.letv.android.letvsafe.AutobootManageActivity"));
            } else if ("Honor".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(
                    new ComponentName("com.huawei.systemmanager",
                        "com.huawei.systemmanager.optimize.process.ProtectActivity"));
            }
            // The dialog appears only when the intent resolves to at least one activity on this
            // device, so a missing settings screen means no prompt.
            List<ResolveInfo> list = getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Enable Auto Start!")
                    .setContentText("Enable Auto Start for" + getResources().getString(R.string.app_name) + " Allow run app in background without stopping app working!")
                    .setConfirmText("Yes, Enable it!")
                    .setCancelText("No, Cancel!")
                    .showCancelButton(true)
                    .setConfirmClickListener(new AutostartListener(this, intent))
                    .setCancelClickListener(new RecentAppsWarningListener(this))
                    .show();
            }
        } catch (Exception e) {
            Log.e("exc", String.valueOf(e));
        }
    }

    /**
     * Only read access is checked here, although the request below asks for write access too.
     */
    private boolean hasStoragePermission() {
        int result = android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request code 1 is the one onRequestPermissionsResult acts on; results with any other code
     * are ignored there.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"},
            1);
    }

    /**
     * Starts the installed app when the package has a launch intent; otherwise opens its store
     * page, first through the store app's URI and, if no activity handles that, through the web
     * address.
     */
    public void openApp(String pkgName) {
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(pkgName);
        if (launchIntent != null) {
            startActivity(launchIntent);
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkgName)));
            }
        }
    }

    /**
     * Tries the store app's search for the publisher and falls back to the web developer page when
     * no activity handles the store URI.
     */
    private void openDeveloperPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:Sample Studio"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample Studio"));
            startActivity(intent);
        }
    }

    void scheduleJob() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The service is also started directly, in addition to being named as the job's
            // component.
            jobComponent = new ComponentName(this, MyJobService.class);
            startService(new Intent(this, MyJobService.class));
            JobInfo.Builder builder = new JobInfo.Builder(jobId, jobComponent);
            String params = "5";
            if (!TextUtils.isEmpty(params)) {
                // The parameter strings are non-empty constants, so each branch runs; the minimum
                // latency is 0 * 1000 = 0 ms, so the job may start at once.
                builder.setMinimumLatency(Long.valueOf(0) * 1000);
            }
            params = "15";
            if (!TextUtils.isEmpty(params)) {
                // The deadline is 15 * 1000 = 15000 ms, so the scheduler must run the job within
                // 15 seconds even if other conditions are not met.
                builder.setOverrideDeadline(Long.valueOf(15) * 1000);
            }
            builder.setRequiresDeviceIdle(false);
            builder.setRequiresCharging(false);
            PersistableBundle extras = new PersistableBundle();
            params = "1";
            if (!TextUtils.isEmpty(params)) {
                // The job receives a duration extra of 1 * 1000 = 1000 ms under this key.
                extras.putLong("ph.quataro.instasave.WORK_DURATION_KEY_INSTA",
                    Long.valueOf(1) * 1000);
            }
            builder.setExtras(extras);
            JobScheduler jobScheduler =
                (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(builder.build());
        } else {
            // Below Oreo no job is scheduled; a broadcast with the RestartSensor action is sent
            // instead.
            Intent broadCastIntent = new Intent("ph.quataro.instasave.util.RestartSensor");
            sendBroadcast(broadCastIntent);
        }
    }

    /**
     * On Oreo and above this cancels the job with the shared id; below Oreo it sends the same
     * broadcast that scheduleJob sends.
     */
    void cancelJob() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            JobScheduler jobScheduler =
                (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.cancel(jobId);
        } else {
            Intent broadCastIntent = new Intent("ph.quataro.instasave.util.RestartSensor");
            sendBroadcast(broadCastIntent);
        }
    }

    /**
     * The dialog is not cancelable, so back presses and outside taps cannot close it;
     * onActivityResult dismisses it once permission is held.
     */
    void setupPermissionDialog() {
        permissionDialog = new Dialog(this);
        permissionDialog.setCancelable(false);
        permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        permissionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        permissionDialog.setContentView(R.layout.permission_take_dialog);
        Button okayClose = permissionDialog.findViewById(R.id.btnOkClose);
        okayClose.setOnClickListener(new HomeSettingsClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 168 the permission dialog closes only if read permission is now held;
        // otherwise it stays up and a toast reports the refusal.
        if (requestCode == 168) {
            if (hasStoragePermission()) {
                permissionDialog.dismiss();
            } else {
                Log.d("SecondDisplay", "Second show");
                Toast.makeText(
                    this,
                    "Permissions not granted.",
                    Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Marks that one back press has happened; the runnable posted in onBackPressed gets the
     * activity after one second.
     */
    boolean backPressedOnce = false;

    @Override
    public void onBackPressed() {
        // A second press while the flag is still set opens ThanksActivity and finishes this
        // screen.
        if (backPressedOnce) {
            Intent intent = new Intent(HomeActivity.this, ThanksActivity.class);
            startActivity(intent);
            finish();
        }

        backPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // A ClearFlagRunnable is posted 1000 ms later, which bounds the window for the second
        // press.
        new Handler().postDelayed(new ClearFlagRunnable(this), 1000);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Below Marshmallow storage permission is granted at install, so that branch turns the
            // feature on without checking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasStoragePermission()) {
                    createAppDirectories();
                    logoView.setImageResource(R.drawable.instaactive);
                    // The auto start prompt is offered only while the "autostart" preference is
                    // false or unset.
                    if (!prefs.getBoolean("autostart", false)) {
                        showAutoStartDialog();
                    }
                    scheduleJob();
                } else {
                    if (!prefs.getBoolean("isPermissionCheck", false)) {
                        requestStoragePermission();
                    } else {
                        permissionDialog.show();
                    }
                    // Because the listener is attached, this call re-enters onCheckedChanged with
                    // false, which shows the inactive logo and calls cancelJob before this outer
                    // call saves the state.
                    toggle.setChecked(false);
                }
            } else {
                createAppDirectories();
                logoView.setImageResource(R.drawable.instaactive);
                scheduleJob();
            }
        } else {
            logoView.setImageResource(R.drawable.instadactive);
            cancelJob();
        }
        // The toggle state is saved on every change, so onCreate restores it on the next launch.
        // It is read back from the toggle, which the no-permission branch has turned off again.
        prefsEditor.putBoolean("isEnabled", toggle.isChecked());
        prefsEditor.commit();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.openInsta:
                // Opening the app is refused with a toast while auto download is off.
                if (toggle.isChecked()) {
                    openApp("com.instagram.android");
                } else {
                    Toast.makeText(HomeActivity.instance, "Please Switch On Auto Download To Work Auto Download From Instagram!", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.txtHowTo:
                intent = new Intent(HomeActivity.this, HelpActivity.class);
                startActivity(intent);
                break;
            case R.id.lay_rate:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    // Falls back to the web store page when no activity handles the store URI.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en"));
                    startActivity(intent);
                }
                break;
            case R.id.lay_more:
                openDeveloperPage();
                break;
            // Follows the same permission route as the switch, but with nothing to undo when
            // permission is missing; the screen simply does not open.
            case R.id.lay_grid:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        createAppDirectories();
                        intent = new Intent(HomeActivity.this, GridCreationActivity.class);
                        startActivity(intent);
                    } else {
                        if (!prefs.getBoolean("isPermissionCheck", false)) {
                            requestStoragePermission();
                        } else {
                            permissionDialog.show();
                        }
                    }
                } else {
                    createAppDirectories();
                    intent = new Intent(HomeActivity.this, GridCreationActivity.class);
                    startActivity(intent);
                }
                break;
            // Gated the same way as the grid button; the folders are created before the downloads
            // screen opens.
            case R.id.lay_downloads:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        createAppDirectories();
                        intent = new Intent(HomeActivity.this, MyDownloadActivity.class);
                        startActivity(intent);
                    } else {
                        if (!prefs.getBoolean("isPermissionCheck", false)) {
                            requestStoragePermission();
                        } else {
                            permissionDialog.show();
                        }
                    }
                } else {
                    createAppDirectories();
                    intent = new Intent(HomeActivity.this, MyDownloadActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.txtPrivacy:
                // Opens the privacy page in whatever activity handles web URLs.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://apps.example/privacy.html"));
                startActivity(intent);
                break;
        }
    }

    /**
     * Once set, onResume stops requesting permission on each return to the foreground.
     */
    boolean permissionDenied = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 with a non-empty result is handled, and only the first result, read
        // access, decides the outcome.
        if (requestCode == 1 && grantResults.length > 0) {
            boolean permission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (permission) {
                Snackbar.make(anchorView, "Permission Granted, Now you can Read External Storage.", Snackbar.LENGTH_LONG).show();
                createAppDirectories();
            } else {
                // The resume that follows this answer must not ask again at once.
                permissionDenied = true;
                Snackbar.make(anchorView, "Permission Denied, You cannot Read External Storage", Snackbar.LENGTH_LONG).show();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // A true rationale means the system still allows asking, so a confirm dialog
                    // offers a new request; false after a denial means the user chose not to be
                    // asked again, so the custom settings dialog is shown instead.
                    if (shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
                        showConfirmDialog("You need to allow Read External Storage the permissions", new PermissionRequestListener(this));
                    } else {
                        Log.d("Third Display", "Third show");
                        Snackbar.make(anchorView, "Permission Denied, You cannot Read External Storage", Snackbar.LENGTH_LONG).show();
                        permissionDialog.show();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // This runs on every resume. Without permission the user is asked again each time the
            // activity returns to the foreground, until they deny it here; then the answer's
            // dialogs stand and the buttons still ask.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasStoragePermission()) {
                    createAppDirectories();
                    // The recent image strip is rebuilt on every resume while permission is held.
                    new LoadImagesTask().execute();
                    // The saved switch state is read again, so the job is rescheduled only while
                    // auto download is on.
                    if (prefs.getBoolean("isEnabled", false)) {
                        scheduleJob();
                    }
                } else if (!permissionDenied) {
                    if (!prefs.getBoolean("isPermissionCheck", false)) {
                        requestStoragePermission();
                    } else {
                        permissionDialog.show();
                    }
                }
            } else {
                // Below Marshmallow images are loaded without creating the folders first.
                new LoadImagesTask().execute();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    void createAppDirectories() {
        // AdHelper.appFolderPath is set here, so other code reading it depends on this method having
        // run at least once.
        AdHelper.appFolderPath = Environment.getExternalStorageDirectory() + "/PInstaSave";
        // The root folder is made first, because mkdir creates only one level and the three
        // subfolders below need it to exist.
        File mydir = new File(AdHelper.appFolderPath);
        if (!mydir.exists()) {
            mydir.mkdir();
        }
        File dir = new File(AdHelper.appFolderPath + "/9Grid Albums");
        // mkdir returns false when the folder already exists or cannot be made; in either case it
        // is tried once more.
        boolean success = dir.mkdir();
        if (!success) {
            dir.mkdir();
        }
        // This folder name matches the album name LoadImagesTask queries, since the media store
        // uses the folder name as the bucket display name.
        dir = new File(AdHelper.appFolderPath + "/PInsta Image");
        success = dir.mkdir();
        if (!success) {
            dir.mkdir();
        }
        dir = new File(AdHelper.appFolderPath + "/PInsta Video");
        success = dir.mkdir();
        if (!success) {
            dir.mkdir();
        }
    }
}
