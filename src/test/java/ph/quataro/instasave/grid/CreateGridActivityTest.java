/*
 * Tests CreateGridActivity on a 300 by 200 photo of six solid blocks, written to external storage
 * and passed by path in the uri extra. Helpers drive the screen: click performs a click and drains
 * the main looper, touch sends single motion events, until polls a condition while draining, grid
 * reads which cells a pattern coloured, and deleteButton finds a sticker's delete button by its
 * pixels. The tests cover panning and the double back press, all 33 patterns, preset and custom
 * colours, text and asset stickers, saving a grid into an album with its media store rows, and
 * refusing empty or taken album names.
 */
package ph.quataro.instasave.grid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.*;
import android.provider.*;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.*;
import android.view.*;
import android.widget.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import host.media.MediaStoreProvider;
import ph.quataro.instasave.R;
import ph.quataro.instasave.grid.sticker.view.EditableImageView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateGridActivityTest {
    // The photo: two rows of three coloured blocks, 100 px each.
    static final int[] BLOCKS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};
    CreateGridActivity a;

    @Before
    public void open() throws Exception {
        // The media provider and storage permissions are in place before the activity starts,
        // since saving writes files and media store rows.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // Each pixel takes the block of its 100 px row and column: (150, 120) lies in row 1,
        // column 1, index 1 * 3 + 1 = 4, which is cyan.
        for (int x = 0; x < 300; x++)
            for (int y = 0; y < 200; y++) photo.setPixel(x, y, BLOCKS[y / 100 * 3 + x / 100]);
        File file = new File(Environment.getExternalStorageDirectory(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The activity reads the photo from the file path in the uri extra.
        a = Robolectric.buildActivity(CreateGridActivity.class, new Intent().putExtra("uri", file.getPath()))
                .setup().get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        // Up to 500 rounds of draining plus a 20 ms sleep, about ten seconds, give background
        // threads time; the condition is checked before each round, and the assert fails if it
        // never held.
        for (int i = 0; i < 500 && !(ok = done.getAsBoolean()); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(ok);
    }

    void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static void touch(View v, int action, float x, float y) {
        // Down time and event time are both 0 and no meta state is set; each call sends one event,
        // so a drag is a down followed by moves.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    float dy() {
        float[] m = new float[9];
        a.photoView.getImageMatrix().getValues(m);
        // Index 5 of the matrix values is the vertical translation, MTRANS_Y.
        return m[5];
    }

    @Test
    public void photoShowsPansAndBackTwiceLeaves() {
        assertNotNull(a.photoView.getDrawable());
        float start = dy();
        touch(a.photoView, MotionEvent.ACTION_DOWN, 100, 40);
        touch(a.photoView, MotionEvent.ACTION_MOVE, 100, 70);
        // A 30 px drag moves the photo by 30 px; the much larger drag that follows is stopped so
        // that the translation rests at 0.
        assertEquals(start + 30, dy(), 0.5f);
        touch(a.photoView, MotionEvent.ACTION_MOVE, 100, 400);
        assertEquals("the photo keeps covering the canvas", 0, dy(), 0.5f);

        a.onBackPressed();
        // The first back press only warns; only the second one finishes.
        assertEquals("Please Tap BACK Again To Exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** The rows of the shown grid followed by its cells in the chosen colour; other cells must be clear. */
    String grid() {
        // The layout that is visible decides the row count: 3x3 is checked first, then 3x2,
        // otherwise one row.
        int rows = a.findViewById(R.id.relfor3x3).getVisibility() == View.VISIBLE ? 3
                : a.findViewById(R.id.relfor3x2).getVisibility() == View.VISIBLE ? 2 : 1;
        StringBuilder s = new StringBuilder().append(rows);
        for (int k = 1; k <= rows * 3; k++) {
            // Cell ids are imgcon_ followed by the row word and the cell number, for example
            // imgcon_two5 for the fifth cell of the two-row grid.
            View cell = a.findViewById(a.getResources().getIdentifier(
                    "imgcon_" + new String[] {"one", "two", "three"}[rows - 1] + k, "id", a.getPackageName()));
            int color = cell.getBackground() instanceof ColorDrawable ? ((ColorDrawable) cell.getBackground()).getColor() : 0;
            // A cell in the chosen colour adds its number; every other cell must have no colour
            // drawable or a zero colour, so "225" means two rows with cells 2 and 5 coloured.
            if (color == a.selectedColor) s.append(k);
            else assertEquals(0, color);
        }
        return s.toString();
    }

    @Test
    public void everyPatternSetsItsRowsAndColoursItsCells() {
        String[] expected = {"1", "2", "3", "12", "225", "313579", "11", "113", "13", "214", "236", "21346",
                "2135", "2246", "3123789", "3123", "3456", "3456789", "3789", "3369", "3235689", "3258", "3147",
                "3134679", "32468", "312346789", "35", "3124689", "3234678", "336789", "314789", "312347", "312369"};
        // Going from 33 down to 1 applies each pattern over a different one, so colour left behind
        // on a cell would fail the clear-cell check in grid.
        for (int n = 33; n >= 1; n--) {
            click(a.getResources().getIdentifier("img_ptn_" + n, "id", a.getPackageName()));
            String g = grid();
            assertEquals("pattern " + n, expected[n - 1], g);
            // The first character is the row count, which must match rows and tileCount and set
            // the canvas height: rows times a third of screenWidth, using integer division.
            int rows = g.charAt(0) - '0';
            assertEquals(rows, a.rows);
            assertEquals(3, a.columns);
            assertEquals(rows * 3, a.tileCount);
            assertEquals(rows * (a.screenWidth / 3), a.sizeViewLayout.getLayoutParams().height);
        }
    }

    @Test
    public void presetsAndCustomColourRecolourThePattern() {
        click(R.id.img_ptn_5);
        // The third preset recolours pattern 5 without changing its cells, and its indicator is
        // shown while the first preset's is hidden.
        click(R.id.rel_setcolor3);
        assertEquals(Color.parseColor("#78D91EEA"), a.selectedColor);
        assertEquals("225", grid());
        assertEquals(View.VISIBLE, a.colorRow3Icon.getVisibility());
        assertEquals(View.GONE, a.colorRow1Icon.getVisibility());

        click(R.id.coloricon);
        assertEquals(View.VISIBLE, a.colorDialogLayout.getVisibility());
        a.colorPicker.setColor(0xFF2255CC);
        // Opacity 128 becomes the alpha of selectedColor once the dialog's choose button is
        // clicked and the dialog is hidden.
        a.opacityBar.setOpacity(128);
        click(R.id.bt_choose_clor);
        assertEquals(View.GONE, a.colorDialogLayout.getVisibility());
        assertEquals(a.colorPicker.getColor(), a.selectedColor);
        assertEquals(128, Color.alpha(a.selectedColor));
        assertEquals("225", grid());
    }

    /** The box of pure red pixels: the delete button a sticker in edit mode draws on its top left corner. */
    static int[] deleteButton(View v) {
        Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shot));
        // The box is min x, min y, max x, max y; it starts at 9999 and -1 so the first red pixel
        // sets all four, and it stays that way if no pixel is red.
        int[] box = {9999, 9999, -1, -1};
        for (int y = 0; y < shot.getHeight(); y++)
            for (int x = 0; x < shot.getWidth(); x++)
                if (shot.getPixel(x, y) == Color.RED) {
                    box[0] = Math.min(box[0], x); box[1] = Math.min(box[1], y);
                    box[2] = Math.max(box[2], x); box[3] = Math.max(box[3], y);
                }
        return box;
    }

    @Test
    public void textAndAssetStickersAreAddedMovedAndDeleted() throws Exception {
        click(R.id.img_ptn_3);
        click(R.id.imgcon_txt);
        // The text screen is started for a result; the test builds it from the same intent and
        // feeds its result back with receiveResult.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AddTextActivity.class.getName(), asked.intent.getComponent().getClassName());
        AddTextActivity text = Robolectric.buildActivity(AddTextActivity.class, asked.intent).setup().get();
        text.textInput.setText("Hello");
        text.onColorChanged(Color.BLUE);
        text.okButton.performClick();
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(text).getResultIntent());
        idle();
        assertEquals(1, a.stickerViews.size());
        EditableImageView sticker = a.stickerViews.get(0);
        assertEquals(a.sizeViewLayout, sticker.getParent());
        Bitmap b = sticker.getBitmap();
        boolean blue = false;
        // One pixel row, a third of the way down, is scanned for at least one blue pixel.
        for (int x = 0; x < b.getWidth(); x++) blue |= b.getPixel(x, b.getHeight() / 3) == Color.BLUE;
        assertTrue("the text is drawn in its colour", blue);
        Paint plain = new Paint();
        plain.setTextSize(50);
        // A default-font Paint of size 50, rounded and plus 30, gives the width the sticker would
        // have in the default font; the real sticker must differ from it.
        assertNotEquals("not in the default font", (int) (plain.measureText("Hello") + 0.5f) + 30, b.getWidth());

        float cx = sticker.getWidth() / 2f, cy = sticker.getHeight() / 2f;
        int[] before = deleteButton(sticker);
        touch(sticker, MotionEvent.ACTION_DOWN, cx, cy);
        // A 30 by 20 px drag moves the sticker's content, so its delete button's left edge moves
        // by 30 and its bottom edge by 20.
        touch(sticker, MotionEvent.ACTION_MOVE, cx + 30, cy + 20);
        touch(sticker, MotionEvent.ACTION_UP, cx + 30, cy + 20);
        int[] after = deleteButton(sticker);
        assertEquals(before[0] + 30, after[0]);
        assertEquals(before[3] + 20, after[3]);

        click(R.id.imgcon_sticker);
        RecyclerView list = a.findViewById(R.id.recycler);
        // There is one item per file in the strickers asset folder; tapping item 1 adds an asset
        // sticker, waited for with until, and makes it the active sticker.
        assertEquals(a.getAssets().list("strickers").length, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
        until(() -> a.stickerViews.size() == 2);
        assertEquals(128, a.stickerViews.get(1).getBitmap().getWidth());
        assertEquals(a.stickerViews.get(1), a.activeSticker);

        // Brought to the front so the touches reach the first sticker and not the newer one above
        // it; a down at its centre makes it active again.
        sticker.bringToFront();
        touch(sticker, MotionEvent.ACTION_DOWN, cx, cy);
        assertEquals(sticker, a.activeSticker);
        int[] button = deleteButton(sticker);
        // A down at the centre of the red box deletes the sticker: it leaves stickerViews and is
        // removed from its parent.
        touch(sticker, MotionEvent.ACTION_DOWN, (button[0] + button[2]) / 2f, (button[1] + button[3]) / 2f);
        assertFalse(a.stickerViews.contains(sticker));
        assertNull(sticker.getParent());
    }

    void askName(String name) {
        click(R.id.create);
        // The naming dialog is the support library AlertDialog with the album field; its positive
        // button submits the name.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.album)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void createWithNewNameSavesSixTilesRowByRowAndOpensShare() throws Exception {
        click(R.id.img_ptn_5);
        int w = a.sizeViewLayout.getWidth(), h = a.sizeViewLayout.getHeight();
        Deque<Runnable> work = new ArrayDeque<>();
        // With this executor, AsyncTasks are queued in work instead of running; pop takes the
        // first one queued, the save.
        ShadowPausedAsyncTask.overrideExecutor(work::add);
        askName("Trip");
        work.pop().run(); // the save task alone: any task it queues stays queued
        // null restores the default executor before the wait for the share screen.
        ShadowPausedAsyncTask.overrideExecutor(null);
        Intent[] share = new Intent[1];
        until(() -> (share[0] = shadowOf(a).getNextStartedActivity()) != null);
        // Albums are saved under PInstaSave/9Grid Albums in external storage, one folder per name.
        File album = new File(Environment.getExternalStorageDirectory(), "PInstaSave/9Grid Albums/Trip");
        assertEquals(GridShareActivity.class.getName(), share[0].getComponent().getClassName());
        assertEquals(album.getAbsolutePath(), share[0].getStringExtra("albumpath"));
        assertTrue(a.isFinishing());
        assertEquals("the tiles are written before the share screen opens", 6, album.list().length);
        GridShareActivity next = Robolectric.buildActivity(GridShareActivity.class, share[0]).setup().get();
        until(() -> next.photoAdapter != null);
        assertEquals(6, next.photoAdapter.getItemCount());

        // clear is the share of each block channel left under a shaded cell: an alpha of 102 would
        // leave 1 - 102/255 = 0.6.
        float clear = 1 - Color.alpha(a.selectedColor) / 255f;
        for (int k = 1; k <= 6; k++) {
            byte[] jpeg = Files.readAllBytes(new File(album, "9Grid_" + k + ".jpg").toPath());
            Bitmap tile = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            // Pattern 5 has two rows, so each tile is a third of the canvas wide and half of it
            // high, and the pixel read is the tile's centre.
            assertEquals(w / 3, tile.getWidth());
            assertEquals(h / 2, tile.getHeight());
            // The test expects the photo's 3 by 2 blocks to line up with the two-row grid, so the
            // centre of tile k shows block k - 1.
            int want = BLOCKS[k - 1], got = tile.getPixel(w / 6, h / 4);
            float f = k == 2 || k == 5 ? clear : 1; // pattern 5 shades cells 2 and 5
            // Shifts 0, 8 and 16 compare blue, green and red, alpha is not compared, and a margin
            // of 12 levels allows for JPEG loss.
            for (int shift = 0; shift < 24; shift += 8)
                assertEquals("tile " + k, (want >> shift & 255) * f, got >> shift & 255, 12);
        }
        // Only rows whose path lies inside the album folder are counted, so other rows in the
        // store do not affect the count.
        try (Cursor rows = a.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + " LIKE ?", new String[] {album + "/%"}, null)) {
            assertEquals(6, rows.getCount());
            addedNow(rows);
        }
    }

    /** Each row's date_added is within the hour, in seconds as the media store keeps it. */
    static void addedNow(Cursor rows) {
        // Dividing milliseconds by 1000 is what makes the comparison work; a value stored in
        // milliseconds would be far outside the 3600 s margin.
        while (rows.moveToNext())
            assertEquals(System.currentTimeMillis() / 1000, rows.getLong(rows.getColumnIndex("date_added")), 3600);
    }

    @Test
    public void aVideoGoesIntoTheMediaStoreDatedInSeconds() {
        // Given a video MIME type, MediaHelper.addToMediaStore puts the row in the video table,
        // which must then hold exactly this one row.
        MediaHelper.addToMediaStore(a, new File(a.albumRootPath, "clip.mp4"), "video/*");
        try (Cursor rows = a.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, rows.getCount());
            addedNow(rows);
        }
    }

    @Test
    public void emptyOrTakenAlbumNameSavesNothing() throws Exception {
        // An empty name only shows a toast.
        askName("");
        assertEquals("Enter Your Album Name!", ShadowToast.getTextOfLatestToast());
        // Making the folder in advance makes the name taken.
        new File(a.albumRootPath, "Taken").mkdirs();
        askName("Taken");
        assertEquals("This name already taken by another album, Choose other name.",
                ShadowToast.getTextOfLatestToast());
        // The sleep and the drain give any background save a chance to run, so the still empty
        // folder and the missing share screen show that nothing was written.
        Thread.sleep(200);
        idle();
        assertEquals(0, new File(a.albumRootPath, "Taken").list().length);
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
