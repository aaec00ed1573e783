/*
 * Tests the My Downloads screen against files seeded through MediaHost. It covers tab titles and
 * font, newest-first grids, scrolling to and tapping items, empty states with the about dialog,
 * back handling, and a recreation while a load is pending. Lists load on background threads, so
 * each test waits with MediaHost.until or open() before asserting. Tests also read the shared
 * AdHelper lists and indexes that the screen fills.
 */
package ph.quataro.instasave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTypeface;

import ph.quataro.instasave.util.AdHelper;

@RunWith(RobolectricTestRunner.class)
public class MyDownloadActivityTest {

    @Before
    public void setUp() {
        MediaHost.start();
    }

    private MyDownloadActivity open() throws Exception {
        MyDownloadActivity activity = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        // Ready once no shown SweetAlertDialog is still showing.
        MediaHost.until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()
                && d instanceof cn.pedant.SweetAlert.SweetAlertDialog));
        return activity;
    }

    /** A finger drags up the screen from fromY to toY and rests before it lifts, so nothing flings. */
    static void swipeUp(Activity activity, int x, int fromY, int toY) {
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // Ten moves, 50 ms apart, cover the distance in equal parts. With fromY 1000 and toY 100,
        // step 5 lands at 1000 + (-900 * 5 / 10) = 550.
        for (int step = 1; step <= 10; step++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 50, MotionEvent.ACTION_MOVE,
                    x, fromY + (toY - fromY) * step / 10, 0));
        }
        // Lifting 500 ms after the last move leaves no velocity, so the grid stops where the
        // finger left it.
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void tabsListNewestFirstAndTapOpensPreviews() throws Exception {
        // more photos than one screen holds, opened from Home's button as a user does
        MediaHost.add("PInsta Image", "older.png", "image/*");
        // With older and newer, this makes 15 images: five rows at three per row, more than the
        // grid shows at once.
        for (int i = 0; i < 13; i++) {
            MediaHost.add("PInsta Image", "photo" + i + ".png", "image/*");
        }
        MediaHost.add("PInsta Image", "newer.png", "image/*");
        MediaHost.add("PInsta Video", "clip.mp4", "video/*");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home loads the lists itself; waiting for all 15 means the downloads screen finds them
        // already loaded.
        MediaHost.until(() -> AdHelper.downloads.size() == 15);
        home.findViewById(R.id.lay_downloads).performClick();
        MyDownloadActivity activity = Robolectric.buildActivity(MyDownloadActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The video list loads separately, so the test waits for it too.
        MediaHost.until(() -> AdHelper.videos.size() == 1);

        // The tab strip's first child holds one TextView per tab in page order.
        ViewGroup strip = (ViewGroup) activity.tabStrip.getChildAt(0);
        assertEquals("IMAGES", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("VIDEOS", ((TextView) strip.getChildAt(1)).getText().toString());
        ShadowTypeface font = Shadow.extract(((TextView) strip.getChildAt(1)).getTypeface());
        assertEquals("font/ada.otf", font.getFontDescription().getFamilyName());

        RecyclerView images = activity.findViewById(R.id.rc_image);
        assertEquals(3, ((GridLayoutManager) images.getLayoutManager()).getSpanCount());
        assertEquals("newer", AdHelper.downloads.get(0).name);
        // Newest first: the last added is at 0 and the first added is at 14.
        assertEquals("older", AdHelper.downloads.get(14).name);
        View oldest = images.getLayoutManager().findViewByPosition(14);
        Rect shown = new Rect();
        // Position 14 sits in the fifth row, below the visible area before scrolling.
        assertFalse(oldest.getGlobalVisibleRect(shown));
        images.getGlobalVisibleRect(shown);
        swipeUp(activity, shown.centerX(), shown.bottom - 10, shown.top + 10);
        assertTrue(oldest.getGlobalVisibleRect(shown));
        // A full-height visible rect means the whole item was scrolled into view, not just an
        // edge.
        assertEquals(oldest.getHeight(), shown.height());
        oldest.performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Tapping stores the list position, not the grid child index, in the shared index.
        assertEquals(14, AdHelper.currentImageIndex);

        strip.getChildAt(1).performClick();
        assertEquals(1, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.main_vp)).getCurrentItem());
        RecyclerView videos = activity.findViewById(R.id.rc_video);
        assertEquals(1, videos.getChildCount());
        // Video items show the play icon overlay.
        assertEquals(View.VISIBLE, videos.getChildAt(0).findViewById(R.id.playicon).getVisibility());
        videos.getChildAt(0).performClick();
        preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(0, AdHelper.currentVideoIndex);
    }

    @Test
    public void emptyFoldersShowEmptyViewsAndTheAboutDialog() throws Exception {
        MyDownloadActivity activity = open();
        // Both lists load on their own; the video grid going to GONE marks the end of the last
        // load.
        MediaHost.until(() -> activity.findViewById(R.id.rc_video).getVisibility() == View.GONE);
        for (int tab : new int[]{R.id.rc_image, R.id.rc_video}) {
            // Each grid and its empty view share a parent page, so lookups are scoped to that
            // page.
            View page = (View) activity.findViewById(tab).getParent();
            assertEquals(View.GONE, page.findViewById(tab).getVisibility());
            assertEquals(View.VISIBLE, page.findViewById(R.id.noDataFound).getVisibility());
        }
        AlertDialog about = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog).findFirst().get();
        assertTrue(about.isShowing());
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        about.getWindow().getDecorView().findViewsWithText(found,
                activity.getString(R.string.app_name), View.FIND_VIEWS_WITH_TEXT);
        // The about dialog shows the app name exactly once.
        assertEquals(1, found.size());
    }

    @Test
    public void backRefreshesTheTabFirstThenLeaves() throws Exception {
        MediaHost.add("PInsta Image", "photo.png", "image/*");
        open().finish();
        // as after the first visit (or the home screen), the images list is already loaded
        MyDownloadActivity activity = open();
        // The first back press is taken by the screen and does not finish it; only the second
        // leaves.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = open();
        ((ViewGroup) activity.tabStrip.getChildAt(0)).getChildAt(1).performClick();
        // The back button follows the same two-step rule on the videos tab.
        activity.findViewById(R.id.btnBack).performClick();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void imagesLoadedBeforeARotationLeaveTheNewGridWorking() throws Exception {
        MediaHost.add("PInsta Image", "photo.png", "image/*");
        List<Runnable> held = new ArrayList<>();
        // Holds AsyncTask work instead of running it, so the test decides when the query runs;
        // reset later restores normal execution.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<MyDownloadActivity> controller = Robolectric.buildActivity(MyDownloadActivity.class).setup();
        held.forEach(Runnable::run); // the query ends; its result waits on the main looper
        ShadowPausedAsyncTask.reset();
        // The finished query's result is still queued from the old activity. The recreated screen
        // must still end up with the one photo in its grid.
        controller.recreate();
        assertEquals(1, ((RecyclerView) controller.get().findViewById(R.id.rc_image)).getChildCount());
    }
}
