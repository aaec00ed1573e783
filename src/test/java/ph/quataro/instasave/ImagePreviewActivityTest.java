/*
 * Drives the image preview screen end to end: each test seeds three real photos through MediaHost,
 * opens the preview by tapping the downloads grid, presses its buttons, then checks the files,
 * media store rows, the shared AdHelper list and index, and the intents it starts. MediaHost dates
 * each insert one second later and the list is newest first, so index 0 is third, 1 is second and
 * 2 is first. Every expected name below relies on that order.
 */
package ph.quataro.instasave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ph.quataro.instasave.grid.CreateGridActivity;
import ph.quataro.instasave.util.AdHelper;
import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaHost.FdImageDecoder.class)
public class ImagePreviewActivityTest {
    /**
     * Kept so tests can check the files on disk after the screen deletes or shares them.
     */
    File first, second, third;

    @Before
    public void setUp() throws Exception {
        MediaHost.start();
        first = MediaHost.add("PInsta Image", "first.png", "image/*");
        second = MediaHost.add("PInsta Image", "second.png", "image/*");
        third = MediaHost.add("PInsta Image", "third.png", "image/*");
    }

    private static ImagePreviewActivity openAt(int index) throws Exception {
        // Waits for all three entries to load before tapping, since the grid child at index only
        // exists then. The index is a list position, so 1 opens "second".
        return MediaHost.tap(R.id.rc_image, index, ImagePreviewActivity.class, () -> AdHelper.downloads.size() == 3);
    }

    private static void press(ImagePreviewActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Counts media store image rows whose _data equals path: 0 means the screen removed the row
     * and 1 means it stayed.
     */
    private static int rows(String path) {
        try (Cursor c = MediaHost.app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, "_data = ?", new String[]{path}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void deleteAsksThenRemovesFileRowAndEntryAndCloses() throws Exception {
        ImagePreviewActivity preview = openAt(1);
        assertEquals(1, preview.viewPager.getCurrentItem());
        assertEquals("second", preview.nameText.getText().toString());
        for (int i = 0; i < preview.viewPager.getChildCount(); i++) {
            assertNotNull(((PhotoView) preview.viewPager.getChildAt(i)).getDrawable());
        }
        press(preview, R.id.btnDelete);
        // The dialog must be up while the file still exists, since nothing is deleted before the
        // user confirms.
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && second.exists());
        MediaHost.confirm();
        // Deletion completes off the main thread, so the looper is pumped until the activity asks
        // to finish.
        MediaHost.until(preview::isFinishing);
        assertTrue(preview.isFinishing());
        assertFalse(second.exists());
        assertEquals(0, rows(second.getAbsolutePath()));
        assertEquals(1, rows(first.getAbsolutePath()));
        assertEquals(2, AdHelper.downloads.size());
        // Removing index 1 leaves the other two in their newest-first order.
        assertEquals("third", AdHelper.downloads.get(0).name);
        assertEquals("first", AdHelper.downloads.get(1).name);
    }

    @Test
    public void deleteOfAFileAlreadyGoneLeavesTheListAndCloses() throws Exception {
        ImagePreviewActivity preview = openAt(0);
        // The file vanishes behind the screen's back. The confirmed delete must still close the
        // preview without dropping any entry from the list.
        assertTrue(third.delete());
        press(preview, R.id.btnDelete);
        MediaHost.confirm();
        MediaHost.until(preview::isFinishing);
        assertTrue(preview.isFinishing());
        assertEquals(3, AdHelper.downloads.size());
    }

    @Test
    public void nextAndPrevStopAtTheEnds() throws Exception {
        ImagePreviewActivity preview = openAt(1);
        press(preview, R.id.btnNext);
        // Two presses from 1 would reach 3, but the index is held at the last position, 2.
        press(preview, R.id.btnNext);
        assertEquals(2, AdHelper.currentImageIndex);
        assertEquals(2, preview.viewPager.getCurrentItem());
        assertEquals("first", preview.nameText.getText().toString());
        // Three presses from 2 would go to -1, but the index stays at 0.
        for (int i = 0; i < 3; i++) {
            press(preview, R.id.btnPrev);
        }
        assertEquals(0, AdHelper.currentImageIndex);
        assertEquals(0, preview.viewPager.getCurrentItem());
        assertEquals("third", preview.nameText.getText().toString());
    }

    @Test
    public void slideshowAdvancesEachSecondStopsAtTheLastAndPauseStopsIt() throws Exception {
        ImagePreviewActivity preview = openAt(1);
        press(preview, R.id.btnPlay);
        // The second press pauses at once, so after more than a second the pager must not have
        // moved.
        press(preview, R.id.btnPlay);
        Thread.sleep(1200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, preview.viewPager.getCurrentItem());

        long start = System.currentTimeMillis();
        press(preview, R.id.btnPlay);
        assertTrue(preview.playing);
        MediaHost.until(() -> !preview.playing);
        // One tick moves 1 to 2 and a second tick finds the last item and stops, so the run takes
        // about two seconds. The 1900 bound leaves room for timer slack.
        assertTrue(System.currentTimeMillis() - start >= 1900);
        assertEquals(2, AdHelper.currentImageIndex);
        assertEquals(2, preview.viewPager.getCurrentItem());
        assertEquals("first", preview.nameText.getText().toString());
        // The top bar is visible again once playback stops.
        assertEquals(View.VISIBLE, preview.topBar.getVisibility());
    }

    @Test
    public void rotationEndsTheSlideshow() throws Exception {
        // Only sets AdHelper.currentImageIndex to 1; the activity built next gets no intent and
        // starts from that shared index.
        openAt(1);
        ActivityController<ImagePreviewActivity> controller = Robolectric.buildActivity(ImagePreviewActivity.class).setup();
        press(controller.get(), R.id.btnPlay);
        controller.recreate();
        Thread.sleep(1200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Had the timer survived recreation, it would have moved the index to 2 within the 1200 ms
        // wait.
        assertEquals(1, AdHelper.currentImageIndex);
    }

    @Test
    public void shareRepostLockAndGridHandTheCurrentPhotoOn() throws Exception {
        ImagePreviewActivity preview = openAt(2);
        press(preview, R.id.btnShare);
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent whose stream is a content URI under the app's
        // FileProvider authority, not a file path.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("ph.quataro.instasave.provider", shared.getAuthority());
        try (InputStream in = preview.getContentResolver().openInputStream(shared)) {
            // Index 2 is "first", so the streamed size must match that file's length.
            assertEquals(first.length(), in.available());
        }

        press(preview, R.id.btnrepost);
        // Without the target package installed, repost shows a toast and opens that package's
        // store page instead.
        assertEquals("You need to install Instagram App First!", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.instagram.android",
                shadowOf(preview).getNextStartedActivity().getDataString());
        MediaHost.install("com.instagram.android");
        press(preview, R.id.btnrepost);
        Intent repost = shadowOf(preview).getNextStartedActivity();
        assertEquals("com.instagram.android", repost.getPackage());
        assertEquals(Intent.ACTION_SEND, repost.getAction());
        // Once the package is installed, the send intent goes to it and carries the same content
        // URI as the share.
        assertEquals(shared, repost.getParcelableExtra(Intent.EXTRA_STREAM));

        press(preview, R.id.lock);
        // The lock button asks first. Confirming without the package installed opens its store
        // page; after install, confirming starts its launcher activity.
        MediaHost.confirm();
        assertEquals("market://details?id=ph.applock.calculatorvault",
                shadowOf(preview).getNextStartedActivity().getDataString());
        MediaHost.install("ph.applock.calculatorvault");
        press(preview, R.id.lock);
        MediaHost.confirm();
        assertEquals("ph.applock.calculatorvault", shadowOf(preview).getNextStartedActivity().getComponent().getPackageName());

        press(preview, R.id.btngrid);
        Intent grid = shadowOf(preview).getNextStartedActivity();
        assertEquals(CreateGridActivity.class.getName(), grid.getComponent().getClassName());
        // The grid screen gets the plain absolute path under "uri", not a content URI.
        assertEquals(first.getAbsolutePath(), grid.getStringExtra("uri"));
    }
}
