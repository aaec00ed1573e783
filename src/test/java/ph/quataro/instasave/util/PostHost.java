/*
 * Shared fixture for the two service test classes. The constructor registers MediaStoreProvider,
 * grants storage, clears AdHelper.urls and starts an HTTP server on a free loopback port. One
 * handler serves every path: it counts the hit, holds /instagram/ paths until mediaGate opens,
 * then serves the bytes from files or a 404. post() writes a post page with its media and returns
 * the link, copy() puts it on the clipboard the services poll, and await() and tick() pump the
 * main looper while worker threads run. The scenario methods hold the assertions both service
 * tests share.
 */
package ph.quataro.instasave.util;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CompoundButton;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.media.MediaStoreProvider;
import ph.quataro.instasave.HomeActivity;
import ph.quataro.instasave.R;

/**
 * The host's part for the service tests: the media store stand-in, storage granted as the user grants it, and the
 * post pages and media files (with Content-Length; 404 for the rest) served on 127.0.0.1;
 * media requests wait for mediaGate, so a test can see a download in progress.
 */
final class PostHost {
    /**
     * Maps a request path to the bytes served for it. The concurrent map lets server threads read
     * while the test thread adds or removes.
     */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Request count per path, without the query. It is written on server threads.
     */
    final Map<String, Integer> hits = new ConcurrentHashMap<>();
    /**
     * A count of 0 leaves the gate open, so await() returns at once. A scenario swaps in a count
     * of 1 to hold media until it calls countDown().
     */
    CountDownLatch mediaGate = new CountDownLatch(0);
    final HttpServer server;

    PostHost() throws IOException {
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        AdHelper.urls.clear();
        // Port 0 lets the system pick a free port, and backlog 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // merge adds 1 atomically per key, starting at 1 for a new path.
            hits.merge(path, 1, Integer::sum);
            try {
                // Media is held before its body is looked up, so a removed file still waits on the
                // gate before it gets its 404.
                if (path.startsWith("/instagram/")) mediaGate.await();
            } catch (InterruptedException e) {
                // An interrupt becomes an IOException, which aborts the exchange.
                throw new IOException(e);
            }
            byte[] body = files.get(path);
            // A length of -1 sends no body. A known length makes the server send Content-Length.
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) ex.getResponseBody().write(body);
            ex.close();
        });
        server.setExecutor(Executors.newCachedThreadPool()); // a held media request doesn't hold up the pages
        server.start();
    }

    /** Home's switch turned on by the user. */
    static CompoundButton switchOn() {
        // setChecked on Home's switch runs its change listener as a tap would. The toggle is
        // returned so a test can switch it off.
        CompoundButton toggle = Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.servicetoggal);
        toggle.setChecked(true);
        return toggle;
    }

    String url(String path) {
        // Uses the port the system actually bound.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    /** Serves page /p/NAME/ with the media paths (.mp4 = video; one = a single post, more = a carousel)
     *  or, with none, a page without _sharedData; returns the link a user copies. */
    String post(String name, String... media) {
        // node ends as the last media's node, which is used only when there is exactly one.
        String node = null;
        StringBuilder edges = new StringBuilder();
        for (String path : media) {
            boolean video = path.endsWith(".mp4");
            // A video's display_url points at /thumb.jpg, and the cover at 533 is /cover.jpg.
            // Neither is put in files, so either gets a 404 if fetched.
            node = "{\"display_url\":\"" + url(video ? "/thumb.jpg" : path) + "\",\"is_video\":" + video
                    + ",\"video_url\":\"" + url(path) + "\"}";
            edges.append(edges.length() > 0 ? "," : "").append("{\"node\":").append(node).append("}");
            // Each file is its path text repeated 1500 times. For "/instagram/a.jpg" that is 26
            // bytes × 1500 = 39000 bytes, more than one small read.
            files.put(path, ("bytes of " + path + "\n").repeat(1500).getBytes(StandardCharsets.UTF_8));
        }
        // One media makes that node the shortcode_media. Two or more wrap the nodes as edges of
        // edge_sidecar_to_children under a cover photo.
        String shortcodeMedia = media.length == 1 ? node : "{\"display_url\":\"" + url("/cover.jpg")
                + "\",\"is_video\":false,\"edge_sidecar_to_children\":{\"edges\":[" + edges + "]}}";
        // With no media, the page carries only window.other, so no _sharedData is found.
        String script = media.length == 0 ? "<script type=\"text/javascript\">window.other = {};</script>"
                : "<script type=\"text/javascript\">window._sharedData = {\"entry_data\":{\"PostPage\":[{\"graphql\":"
                + "{\"shortcode_media\":" + shortcodeMedia + "}}]}};</script>";
        files.put("/p/" + name + "/", ("<html><head>" + script + "</head><body>post</body></html>").getBytes(StandardCharsets.UTF_8));
        // The server sees only the path /p/NAME/, since getPath drops the query.
        return url("/p/" + name + "/?next=https://www.instagram.com");
    }

    /**
     * Sets the primary clip, which the services read on their timer.
     */
    static void copy(String text) {
        Context app = RuntimeEnvironment.getApplication();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", text));
    }

    /** Runs the main looper while the services' timers and tasks work on their threads, until done or 10 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Fails with "timed out" after 10 s. The sleep gives server and download threads time
        // between looper runs.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Lets at least one clipboard tick pass. */
    static void tick() throws InterruptedException {
        // 1500 ms of pumping, after which the check holds on the first pass once the time is past.
        long end = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > end);
    }

    /**
     * An empty name gives the folder itself, which the tests check with isDirectory or make with
     * mkdirs.
     */
    static File saved(String folder, String name) {
        return new File(Environment.getExternalStorageDirectory(), "PInstaSave/" + folder + "/" + name);
    }

    static int rows(Uri table, File file) {
        // Counts rows whose _data column equals the file's path. try-with-resources closes the
        // cursor.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(table, null, "_data=?", new String[]{file.getPath()}, null)) {
            return c.getCount();
        }
    }

    static int completed() {
        return shown("Download Complete", "Tap To View");
    }

    /**
     * Counts posted notifications whose title and text extras both match exactly.
     */
    static int shown(String title, String text) {
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        int n = 0;
        for (Notification note : shadowOf(nm).getAllNotifications()) {
            if (title.equals(note.extras.getString(Notification.EXTRA_TITLE))
                    && text.equals(note.extras.getString(Notification.EXTRA_TEXT))) n++;
        }
        return n;
    }

    /** The user copies a carousel of one photo and one video (media held until its progress shows): both files
     *  land byte for byte in their folders, with a media store row each, and the page was fetched once. */
    void copyCarouselAndAssertSaved() throws Exception {
        // The gate is closed before the link is copied, so both media requests wait.
        mediaGate = new CountDownLatch(1);
        copy(post("abc", "/instagram/photo1.jpg", "/instagram/clip1.mp4"));
        File photo = saved("PInsta Image", "photo1.jpg"), video = saved("PInsta Video", "clip1.mp4");
        // Waits until the downloading notification shows while media is still held.
        await(() -> shown("Quick Save", "Photo Downloading") == 1);
        mediaGate.countDown();
        await(() -> completed() == 2);
        assertArrayEquals(files.get("/instagram/photo1.jpg"), Files.readAllBytes(photo.toPath()));
        assertArrayEquals(files.get("/instagram/clip1.mp4"), Files.readAllBytes(video.toPath()));
        assertEquals(1, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo));
        assertEquals(1, rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video));
        // The page is fetched once even though the carousel has two media.
        assertEquals(1, hits("/p/abc/"));
    }

    /** A post whose photo lies on another host: the service says so, and the next link copied is saved. */
    void copyForeignPhotoThenNextSaved() throws Exception {
        // /cdn/ is outside /instagram/, so the gate does not hold it. The service is expected to
        // refuse the media url with a toast.
        copy(post("cdn", "/cdn/photo.jpg"));
        await(() -> ShadowToast.showedToast("Quick Save: Invalid url"));
        copy(post("abc", "/instagram/photo2.jpg"));
        await(() -> completed() == 1);
    }

    /** A post whose photo link has a broken port: the service says the url is not valid. */
    void copyMalformedPhotoLinkAndAssertToast() throws Exception {
        copy(post("bad", "x/instagram/photo.jpg"));
        await(() -> ShadowToast.showedToast("Quick Save: Slow Internet Or Url Not Valid!"));
    }

    /** A carousel whose first photo is gone: the rest of the post is still saved, with no new link copied. */
    void copyCarouselWithGoneFirstAndAssertRestSaved() throws Exception {
        String link = post("gone", "/instagram/missing.jpg", "/instagram/photo3.jpg");
        // missing.jpg now gets a 404, while photo3.jpg is still served.
        files.remove("/instagram/missing.jpg");
        copy(link);
        await(() -> completed() == 1);
        assertTrue(saved("PInsta Image", "photo3.jpg").isFile());
    }

    /** A second link copied while the first one's photo downloads: each photo is downloaded and saved once. */
    void copySecondLinkDuringDownloadAndAssertEachSavedOnce() throws Exception {
        // The gate holds the first photo, so the second link arrives while a download is running.
        mediaGate = new CountDownLatch(1);
        copy(post("one", "/instagram/photo1.jpg"));
        await(() -> shown("Quick Save", "Photo Downloading") == 1);
        copy(post("two", "/instagram/photo2.jpg"));
        // Both links must be in AdHelper.urls before the gate opens.
        await(() -> AdHelper.urls.size() == 2);
        mediaGate.countDown();
        await(() -> completed() >= 2 && saved("PInsta Image", "photo2.jpg").isFile());
        // A tick after both saves, with the count still 2, shows neither photo was saved again.
        tick();
        assertEquals(2, completed());
    }
}
