/*
 * Robolectric tests of GridShareActivity on an album folder holding nine empty tile files,
 * 9Grid_1.jpg to 9Grid_9.jpg. Before each test, tiles() registers MediaStoreProvider, grants
 * storage and writes the files. open() starts the activity on a path and pumps the main looper
 * until the adapter is ready or a toast appears. The first test checks numbering, the 3×3 layout
 * and highlight colours, then sharing with and without an Instagram SEND activity, then the dialog
 * that follows. The second checks the missing-album toast and what listGridPhotos returns once a
 * tile is removed.
 */
package ph.quataro.instasave.grid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.*;
import android.graphics.drawable.*;
import android.net.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import java.io.*;
import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import host.media.MediaStoreProvider;
import ph.quataro.instasave.R;

@RunWith(RobolectricTestRunner.class)
public class GridShareActivityTest {
    /**
     * The folder the tiles live in. missingAlbumAndTileNames appends "-gone" to this path to get a
     * folder that does not exist, and the shared tile's Uri is matched against this folder's tail,
     * "/Trip/9Grid_8.jpg".
     */
    File album = new File(Environment.getExternalStorageDirectory(), "PInstaSave/9Grid Albums/Trip");

    @Before
    public void tiles() throws Exception {
        // Registers the provider under the "media" authority, which MediaStore content URIs use,
        // so the activity's media queries reach MediaStoreProvider.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        // Grants both storage permissions, as a user would, so the activity's file reads are not
        // refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        album.mkdirs();
        // createNewFile leaves the files empty, so these tests check names, order and layout,
        // never image content.
        for (int k = 1; k <= 9; k++) new File(album, "9Grid_" + k + ".jpg").createNewFile();
    }

    /**
     * Passes the folder as the "albumpath" extra. setup() runs create, start and resume.
     */
    GridShareActivity open(String path) throws Exception {
        GridShareActivity a = Robolectric.buildActivity(GridShareActivity.class,
                new Intent().putExtra("albumpath", path)).setup().get();
        // The loop stops once adapterReady is set or any toast appears, or after 500 rounds of 20
        // ms (about 10 s). idle() runs the main-thread posts, and the sleep gives background
        // loaders time. On timeout it returns anyway, and the caller's asserts fail.
        for (int i = 0; i < 500 && !a.adapterReady && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return a;
    }

    /**
     * Assumes lay_trans has a plain ColorDrawable background; any other drawable throws
     * ClassCastException here.
     */
    static int shade(View cell) {
        return ((ColorDrawable) cell.findViewById(R.id.lay_trans).getBackground()).getColor();
    }

    /**
     * Depth-first search over the view tree for a TextView whose text equals the given text
     * exactly. The instanceof test in the loop condition makes non-group views skip the loop.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void tilesNumberedDownSharedInSequenceAndAboutShown() throws Exception {
        GridShareActivity a = open(album.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, a.gridView.getChildCount());
        int selected = a.getResources().getColor(R.color.selectgrid);
        for (int i = 0; i < 9; i++) {
            View cell = a.gridView.getChildAt(i);
            // Numbers run down: cell 0 shows "9" and cell 8 shows "1".
            assertEquals("" + (9 - i), ((TextView) cell.findViewById(R.id.txtNumber)).getText().toString());
            // Cell i must share a column with first-row cell i % 3. For example, i = 5 gives cell
            // 2.
            assertEquals(a.gridView.getChildAt(i % 3).getLeft(), cell.getLeft());
            // Cell i must share a row with cell i / 3 * 3. For example, i = 5 gives cell 3, so
            // together with the column check this fixes a 3×3 grid.
            assertEquals(a.gridView.getChildAt(i / 3 * 3).getTop(), cell.getTop());
            // Only the last cell, numbered 1, starts with the selectgrid colour. All others show
            // normal.
            assertEquals(i == 8 ? selected : a.getResources().getColor(R.color.normal), shade(cell));
        }
        // Cell 1 lying right of x = 0 proves layout ran and the columns are not stacked.
        assertTrue(a.gridView.getChildAt(1).getLeft() > 0);

        // Cell 8, numbered 1, is tapped while no activity handles the share, so the expected toast
        // appears instead.
        a.gridView.getChildAt(8).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Instagram App is not installed!", ShadowToast.getTextOfLatestToast());

        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(instagram);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(instagram, filter);
        // Cell 7, numbered 2, is tapped. The test expects a SEND intent aimed at that component,
        // with 9Grid_8.jpg as its stream.
        a.gridView.getChildAt(7).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(instagram, sent.getComponent());
        Uri tile = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(tile.toString().endsWith("/Trip/9Grid_8.jpg"));
        // After the share, the highlight moves to cell 6 (number 3), and cell 8 shows the separate
        // selected colour.
        assertEquals(selected, shade(a.gridView.getChildAt(6)));
        assertEquals(a.getResources().getColor(R.color.selected), shade(a.gridView.getChildAt(8)));

        // Advances the looper clock by 1.5 s so delayed posts run. A dialog showing the app name
        // is expected then.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.app_name)));
    }

    @Test
    public void missingAlbumAndTileNames() throws Exception {
        GridShareActivity a = open(album.getPath() + "-gone");
        assertEquals("Album Not Found!", ShadowToast.getTextOfLatestToast());
        // The file is deleted after the activity opened, so the count below comes from
        // listGridPhotos reading the folder again.
        new File(album, "9Grid_9.jpg").delete();
        List<String> names = a.listGridPhotos(album.getPath());
        assertEquals(8, names.size());
        // Entries are full paths, sorted with 9Grid_1 first and 9Grid_8 last.
        assertEquals(album + "/9Grid_1.jpg", names.get(0));
        assertEquals(album + "/9Grid_8.jpg", names.get(7));
    }
}
