/*
 * Plays the device's role for the downloads screens. It registers a media store provider, grants
 * storage access, resets AdHelper's static lists and indexes, writes real PNG files and inserts
 * them through AdHelper. It also fakes installed packages and drives activities and the main
 * looper. start() must run before add(), install() or tap(), since it sets app and clears the
 * static state the others build on.
 */
package ph.quataro.instasave;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.util.ReflectionHelpers;

import host.media.MediaStoreProvider;
import ph.quataro.instasave.util.AdHelper;

/** The host's part for the downloads screens: media store, storage grant, files, installed apps. */
final class MediaHost {
    static Application app;
    /**
     * Counts files added since start(); add() adds it to each row's date_added so later files sort
     * as newer.
     */
    static int added;

    /**
     * Robolectric's legacy ImageDecoder shadow lacks Android 15's file-descriptor entry that
     * ImageView.setImageURI takes; this hands the descriptor to its stream decoder.
     */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FdImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source source) {
            // Reads the descriptor as a stream through the stream decoder with an 8192-byte
            // buffer; length is not used.
            return nCreate(new FileInputStream(fd), new byte[8192], animated, source);
        }
    }

    static void start() {
        app = RuntimeEnvironment.getApplication();
        // Registers the provider under the "media" authority so the app's MediaStore queries,
        // inserts and updates reach it.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // AdHelper and MyDownloadActivity keep static state. Resetting it gives each test empty
        // lists, both indexes at 0 and no leftover back listeners.
        AdHelper.downloads.clear();
        AdHelper.videos.clear();
        AdHelper.currentImageIndex = 0;
        AdHelper.currentVideoIndex = 0;
        added = 0;
        MyDownloadActivity.clearImageBackListener();
        MyDownloadActivity.clearVideoBackListener();
        // each test has its own external storage folder: drop the roots FileProvider kept from the last
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** A real file in PInstaSave/folder, added to the media store through the app's own helper. */
    static File add(String folder, String name, String type) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "PInstaSave/" + folder);
        dir.mkdirs();
        File file = new File(dir, name);
        // Every added file holds an 8x8 PNG, whatever its name or type says.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        AdHelper.addToMediaStore(app, file, type);
        // date_added is in seconds: each later file is dated a second later, so the inserts keep their order
        Uri table = type.startsWith("video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] path = {file.getAbsolutePath()};
        try (Cursor row = app.getContentResolver().query(table, new String[] {"date_added"}, "_data = ?", path, null)) {
            row.moveToFirst();
            // Checks that the helper stored seconds within 60 of now before shifting the value.
            assertEquals(System.currentTimeMillis() / 1000, row.getLong(0), 60);
            ContentValues later = new ContentValues();
            // Three files added within the same second T end up dated T+1, T+2 and T+3, so a
            // newest-first query returns them in reverse order of adding.
            later.put("date_added", row.getLong(0) + ++added);
            app.getContentResolver().update(table, later, "_data = ?", path);
        }
        return file;
    }

    static void install(String pkg) throws Exception {
        // A launcher activity named pkg.Main with a MAIN/LAUNCHER filter makes the package appear
        // installed and launchable to package manager queries.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Opens My Downloads, waits for its lists and taps the item at index of a grid, as the user does. */
    static <T extends Activity> T tap(int grid, int index, Class<T> preview, BooleanSupplier loaded) throws Exception {
        MyDownloadActivity downloads = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        // The loaded check must hold first, or the grid has no child at index yet. getChildAt
        // counts laid-out children, so index matches the list position only while the grid is
        // unscrolled.
        until(loaded);
        ((RecyclerView) downloads.findViewById(grid)).getChildAt(index).performClick();
        // The preview is built from the exact intent the tap started, so it sees the extras the
        // app sent.
        return Robolectric.buildActivity(preview, shadowOf(downloads).getNextStartedActivity()).setup().get();
    }

    static void confirm() {
        // Presses the confirm button of the most recent SweetAlert dialog, so a press that shows
        // one must come first.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    static void until(BooleanSupplier done) throws InterruptedException {
        // Gives up after 10 seconds without failing, leaving the caller's own assertions to report
        // what did not happen.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs whatever was posted as the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
