package ph.quataro.instasave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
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
        MediaHost.until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()
                && d instanceof cn.pedant.SweetAlert.SweetAlertDialog));
        return activity;
    }

    @Test
    public void tabsListNewestFirstAndTapOpensPreviews() throws Exception {
        MediaHost.add("PInsta Image", "older.png", "image/*");
        MediaHost.add("PInsta Image", "newer.png", "image/*");
        MediaHost.add("PInsta Video", "clip.mp4", "video/*");
        MyDownloadActivity activity = open();
        MediaHost.until(() -> AdHelper.pendingItems.size() == 1);

        ViewGroup strip = (ViewGroup) activity.tabStrip.getChildAt(0);
        assertEquals("IMAGES", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("VIDEOS", ((TextView) strip.getChildAt(1)).getText().toString());
        ShadowTypeface font = Shadow.extract(((TextView) strip.getChildAt(1)).getTypeface());
        assertEquals("font/ada.otf", font.getFontDescription().getFamilyName());

        RecyclerView images = activity.findViewById(R.id.rc_image);
        assertEquals(3, ((GridLayoutManager) images.getLayoutManager()).getSpanCount());
        assertEquals(2, images.getChildCount());
        assertEquals("newer", AdHelper.downloads.get(0).name);
        assertEquals("older", AdHelper.downloads.get(1).name);
        images.getChildAt(1).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, AdHelper.pendingCount);

        strip.getChildAt(1).performClick();
        assertEquals(1, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.main_vp)).getCurrentItem());
        RecyclerView videos = activity.findViewById(R.id.rc_video);
        assertEquals(1, videos.getChildCount());
        assertEquals(View.VISIBLE, videos.getChildAt(0).findViewById(R.id.playicon).getVisibility());
        videos.getChildAt(0).performClick();
        preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(0, AdHelper.retryCount);
    }

    @Test
    public void emptyFoldersShowEmptyViewsAndTheAboutDialog() throws Exception {
        MyDownloadActivity activity = open();
        MediaHost.until(() -> activity.findViewById(R.id.rc_video).getVisibility() == View.GONE);
        for (int tab : new int[]{R.id.rc_image, R.id.rc_video}) {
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
        assertEquals(1, found.size());
    }

    @Test
    public void backRefreshesTheTabFirstThenLeaves() throws Exception {
        MediaHost.add("PInsta Image", "photo.png", "image/*");
        open().finish();
        // as after the first visit (or the home screen), the images list is already loaded
        MyDownloadActivity activity = open();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = open();
        ((ViewGroup) activity.tabStrip.getChildAt(0)).getChildAt(1).performClick();
        activity.findViewById(R.id.btnBack).performClick();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
