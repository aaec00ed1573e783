/*
 * Robolectric tests of the home screen, backed by a test MediaStoreProvider. Helpers open the
 * activity and wait out its loading dialog, click views and drain the main looper. Other helpers
 * inspect the logo drawable, the pending scheduler job and started intents, and script the
 * runtime-permission dialogs. The tests cover the auto-download switch, storage permission
 * handling, first-run dialogs, the recent-downloads list, the menu targets and the double-back
 * exit.
 */
package ph.quataro.instasave;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.media.MediaStoreProvider;
import ph.quataro.instasave.grid.GridCreationActivity;
import ph.quataro.instasave.util.AdHelper;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    SharedPreferences prefs;
    ActivityController<HomeActivity> controller;
    HomeActivity home;

    @Before
    public void setUp() {
        // Registers MediaStoreProvider under the media authority, so both the activity's
        // MediaStore queries and the inserts in addPhoto reach it.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    }

    /** Opens Home and lets its recent list load (with storage) finish. */
    void open() throws InterruptedException {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // The loading dialog may not appear at all, so its absence counts as done, as does its
        // dismissal.
        waitFor(() -> sweet("Loading") == null || !sweet("Loading").isShowing());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the background tasks run until done holds, for up to 10 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls rather than idling once because of the background tasks; each pass runs queued
        // main-looper work, then sleeps 20 ms to let other threads advance.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(20);
        }
        // After the 10 s deadline the condition is checked once more, so a timeout fails the test
        // here instead of passing silently.
        assertTrue(done.getAsBoolean());
    }

    void click(int id) {
        home.findViewById(id).performClick();
        idle();
    }

    int logo() {
        return shadowOf(((ImageView) home.findViewById(R.id.imgInstaLogo)).getDrawable()).getCreatedFromResId();
    }

    boolean job2122() {
        return home.getSystemService(JobScheduler.class).getPendingJob(2122) != null;
    }

    Intent started() {
        // Each call takes the next intent from Robolectric's queue, so a second call returns the
        // following start, or null when none is left.
        return shadowOf(home).getNextStartedActivity();
    }

    static SweetAlertDialog sweet(String title) {
        // Only dialogs shown since the last ShadowDialog.reset are searched, and the first one
        // with a matching title wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SweetAlertDialog && title.equals(((SweetAlertDialog) dialog).getTitleText())) {
                return (SweetAlertDialog) dialog;
            }
        }
        return null;
    }

    static void confirm(Dialog dialog) {
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
    }

    @Test
    public void switchOnWithStorageCreatesFoldersSchedulesTheJobAndSavesIt() throws Exception {
        grantStorage();
        open();
        click(R.id.servicetoggal);
        // Turning the switch on with storage access creates the three app folders under
        // PInstaSave.
        for (String folder : new String[]{"9Grid Albums", "PInsta Image", "PInsta Video"}) {
            assertTrue(folder, new File(Environment.getExternalStorageDirectory(), "PInstaSave/" + folder).isDirectory());
        }
        assertEquals(R.drawable.instaactive, logo());
        assertTrue(job2122());
        assertTrue(prefs.getBoolean("isEnabled", false));
        // Without a registered auto-start screen, switching on shows no auto-start prompt.
        assertNull(sweet("Enable Auto Start!"));

        click(R.id.servicetoggal);
        // Switching off reverses all three effects: the logo turns inactive, the job is cancelled
        // and the preference becomes false.
        assertEquals(R.drawable.instadactive, logo());
        assertFalse(job2122());
        assertFalse(prefs.getBoolean("isEnabled", true));
    }

    @Test
    public void switchedOffStaysOffWhenHomeResumes() throws Exception {
        prefs.edit().putBoolean("isEnabled", true).commit();
        grantStorage();
        open();
        // A stored isEnabled makes Home schedule the job on open, without any click.
        assertTrue(job2122());
        click(R.id.servicetoggal);
        // Pausing and resuming must not re-enable what the click turned off.
        controller.pause().resume();
        assertFalse(job2122());
    }

    @Test
    public void switchOnOffersAutoStartWhereTheDeviceHasTheScreen() throws Exception {
        // The component is registered with the package manager along with a matching manufacturer,
        // so Home finds an auto-start screen to offer.
        ComponentName autoStart = new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity");
        ShadowBuild.setManufacturer("Xiaomi");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(autoStart);
        grantStorage();
        open();
        click(R.id.servicetoggal);
        // Confirming the prompt opens the registered screen and stores autostart.
        confirm(sweet("Enable Auto Start!"));
        assertEquals(autoStart, started().getComponent());
        assertTrue(prefs.getBoolean("autostart", false));
    }

    /** The user denies the pending storage request; rationale is what the system then reports. */
    void deny(boolean rationale) {
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, rationale);
        // Under Robolectric a permission request is an activity started for result with the
        // REQUEST_PERMISSIONS action.
        Intent ask = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        // This also takes the same request off the started-activity queue, so later started()
        // calls see only newer intents.
        assertTrue(ask.filterEquals(started()));
        // -1 is PackageManager.PERMISSION_DENIED, given here for both permissions; the answer
        // reaches the activity as a permission result.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1, -1});
        shadowOf(home).receiveResult(ask, Activity.RESULT_OK, answer);
        idle();
    }

    /**
     * Clicks a button on the most recent dialog, which in these tests is the rationale AlertDialog
     * shown after a denial with rationale.
     */
    static void rationaleButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    @Test
    public void switchWithoutStorageAsksTurnsBackOffAndADenialOffersTheSettings() throws Exception {
        // Without storage access, opening Home asks for it.
        open();
        // A denial with rationale shows the explanation dialog; its positive button asks again,
        // and its negative button gives up.
        deny(true);
        rationaleButton(DialogInterface.BUTTON_POSITIVE);
        deny(true);
        rationaleButton(DialogInterface.BUTTON_NEGATIVE);
        // The switch now asks again, and while that request is pending the switch stays off, with
        // no job and no saved state.
        click(R.id.servicetoggal);
        assertFalse(home.toggle.isChecked());
        assertFalse(prefs.getBoolean("isEnabled", true));
        assertFalse(job2122());

        // A denial without rationale means the system will not show the request again, so Home
        // shows a snackbar and its own dialog pointing to the app settings.
        deny(false);
        TextView snackbar = home.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Permission Denied, You cannot Read External Storage", snackbar.getText().toString());
        assertTrue(home.permissionDialog.isShowing());
        home.permissionDialog.findViewById(R.id.btnOkClose).performClick();
        // The dialog's OK button opens the app's settings page for result.
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(168, settings.requestCode);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.getAction());
        assertEquals("package:ph.quataro.instasave", settings.intent.getDataString());

        // Both returns use RESULT_CANCELED, so what happens to the dialog depends on the actual
        // permission, not the result code: it stays open while storage is still missing and closes
        // once storage is granted.
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(home.permissionDialog.isShowing());
        grantStorage();
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertFalse(home.permissionDialog.isShowing());
    }

    @Test
    public void aDenialIsNotAskedAgainWhenHomeResumes() throws Exception {
        open();
        deny(true);
        rationaleButton(DialogInterface.BUTTON_NEGATIVE);
        controller.pause().resume();
        // The negative choice is remembered, so resuming starts no new permission request.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void firstRunDialogsChainAndTheSecondClearsIsFirst() throws Exception {
        open();
        // The first open shows the usage dialog, and confirming it chains to the second dialog.
        confirm(sweet("Quick Save Usage"));
        SweetAlertDialog second = sweet("Image/Video Not Download?");
        assertTrue(second.isShowing());
        // isFirst still holds until the second dialog is confirmed.
        assertTrue(prefs.getBoolean("isFirst", true));
        confirm(second);
        assertFalse(prefs.getBoolean("isFirst", true));

        // Clearing the record of shown dialogs makes sweet look only at what the second open
        // shows.
        ShadowDialog.reset();
        open();
        assertNull(sweet("Quick Save Usage"));
    }

    /**
     * Inserts a media row whose path lies under external storage and whose date added sets its
     * place in the order.
     */
    static void addPhoto(String path, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, Environment.getExternalStorageDirectory() + path);
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void recentListShowsTheSavedPhotosNewestFirstAndATapOpensThePreview() throws Exception {
        grantStorage();
        open();
        RecyclerView recent = home.findViewById(R.id.rv_recent);
        // With no downloads the list starts hidden.
        assertEquals(View.GONE, recent.getVisibility());

        // Two photos go under the app's image folder and one elsewhere; only the first two should
        // be listed.
        addPhoto("/PInstaSave/PInsta Image/old.jpg", 100);
        addPhoto("/PInstaSave/PInsta Image/new.jpg", 200);
        addPhoto("/Pictures/other.jpg", 300);
        // Resuming reloads the list, which then appears with the newer photo, date 200, first.
        controller.pause().resume();
        waitFor(() -> recent.getAdapter() != null);
        assertEquals(View.VISIBLE, recent.getVisibility());
        assertEquals(2, recent.getAdapter().getItemCount());
        assertEquals("new", AdHelper.downloads.get(0).name);
        // Tapping the second row stores index 1, which points to the older photo.
        recent.getChildAt(1).performClick();
        assertEquals(ImagePreviewActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(1, AdHelper.currentImageIndex);
        assertEquals("old", AdHelper.downloads.get(AdHelper.currentImageIndex).name);
    }

    void assertLink(int id, String uri) {
        click(id);
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    void assertOpens(int id, Class<?> screen) {
        click(id);
        assertEquals(screen.getName(), started().getComponent().getClassName());
    }

    @Test
    public void menuOpensHelpLinksAndScreens() throws Exception {
        open();
        deny(true);
        rationaleButton(DialogInterface.BUTTON_NEGATIVE);
        // Without storage access, the downloads entry asks for it instead of opening the screen.
        click(R.id.lay_downloads);
        deny(true);
        assertNull(started());
        // With the switch off, the Instagram entry only shows a toast.
        click(R.id.openInsta);
        assertEquals("Please Switch On Auto Download To Work Auto Download From Instagram!", ShadowToast.getTextOfLatestToast());
        assertNull(started());

        grantStorage();
        // Once storage is granted, each menu entry opens its screen or its view link.
        assertOpens(R.id.txtHowTo, HelpActivity.class);
        assertLink(R.id.lay_rate, "market://details?id=ph.quataro.instasave");
        assertLink(R.id.lay_more, "market://search?q=pub:Sample Studio");
        assertLink(R.id.txtPrivacy, "http://apps.example/privacy.html");
        assertOpens(R.id.lay_grid, GridCreationActivity.class);
        assertOpens(R.id.lay_downloads, MyDownloadActivity.class);
        // With the switch on and Instagram not installed, the entry sends the user to the app's
        // store page.
        click(R.id.servicetoggal);
        assertLink(R.id.openInsta, "market://details?id=com.instagram.android");

        ComponentName insta = new ComponentName("com.instagram.android", "com.instagram.mainactivity.MainActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a launcher activity for the package makes the app count as installed, so the
        // entry opens the app itself.
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(insta);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(insta, launcher);
        click(R.id.openInsta);
        assertEquals(insta, started().getComponent());
    }

    @Test
    public void backTwiceWithinASecondOpensThanks() throws Exception {
        grantStorage();
        open();
        home.onBackPressed();
        // Waiting 1100 ms lets the first press lapse, so the second press counts as a new first
        // press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        home.onBackPressed();
        assertNull(started());
        assertFalse(home.isFinishing());
        // The third press comes right after the second, so Home finishes and opens the thanks
        // screen.
        home.onBackPressed();
        assertEquals(ThanksActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
