/*
 * Tests GridCreationActivity, the list of albums under PInstaSave/9Grid Albums in external
 * storage. Setup makes the albums Alpha, Beta and temp with two empty tile files each, registers
 * every tile in the media store, and adds a plain file at the root. The test checks that only
 * Alpha and Beta are listed, that a card opens GridShareActivity with the album path, that a
 * confirmed delete removes the folder and its store rows while Beta's stay, and that the back
 * button finishes.
 */
package ph.quataro.instasave.grid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.*;
import android.os.*;
import android.provider.*;
import android.support.v7.widget.*;
import android.view.*;
import android.widget.*;

import java.io.*;
import java.util.*;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import host.media.MediaStoreProvider;
import ph.quataro.instasave.R;

@RunWith(RobolectricTestRunner.class)
public class GridCreationActivityTest {
    File root = new File(Environment.getExternalStorageDirectory(), "PInstaSave/9Grid Albums");

    @Before
    public void albums() throws Exception {
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (String album : new String[] {"Alpha", "Beta", "temp"}) {
            new File(root, album).mkdirs();
            for (int k = 1; k <= 2; k++) {
                File tile = new File(root, album + "/9Grid_" + k + ".jpg");
                tile.createNewFile();
                // Registering each tile lets the delete check confirm that store rows are removed
                // along with the folder.
                MediaHelper.addToMediaStore(RuntimeEnvironment.getApplication(), tile, "image/*");
            }
        }
        new File(root, "notes.txt").createNewFile();
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Names are read in the child order of the laid-out list, which holds only the rows
        // currently attached.
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.al_name)).getText().toString());
        return names;
    }

    static int tilesInStore(String album) {
        // The pattern matches any path with the album as a folder, for example %/Alpha/%, so
        // Alpha's count never includes Beta's tiles.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media.DATA + " LIKE ?",
                new String[] {"%/" + album + "/%"}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void listsOpensDeletesAndLeaves() throws Exception {
        GridCreationActivity a = Robolectric.buildActivity(GridCreationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = names(a.albumList);
        // temp and notes.txt are left out of the list, even though temp holds tiles like the
        // others.
        assertEquals(2, shown.size());
        assertTrue(shown.containsAll(Arrays.asList("Alpha", "Beta")));
        // Rows are found by name because the listing order is not asserted.
        View beta = a.albumList.getChildAt(shown.indexOf("Beta"));
        View alpha = a.albumList.getChildAt(shown.indexOf("Alpha"));

        beta.findViewById(R.id.card_view).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(GridShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(new File(root, "Beta").getPath(), share.getStringExtra("albumpath"));

        alpha.findViewById(R.id.al_delete).performClick();
        SweetAlertDialog ask = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Confirming starts the delete; the loop drains and sleeps for up to about ten seconds
        // until the folder is gone, then one more drain lets the list refresh.
        ask.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        for (int i = 0; i < 500 && new File(root, "Alpha").exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(root, "Alpha").exists());
        // Alpha's two store rows are gone with its folder, while Beta keeps its two and is the
        // only name still listed.
        assertEquals(0, tilesInStore("Alpha"));
        assertEquals(2, tilesInStore("Beta"));
        assertEquals(Arrays.asList("Beta"), names(a.albumList));

        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }
}
