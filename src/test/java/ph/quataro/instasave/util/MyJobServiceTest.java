/*
 * Runs the same PostHost scenarios against MyJobService, started the Android 8+ way. startJob
 * turns Home's switch on, checks the save folders, builds the service from its start intent and
 * runs job 2122 by calling onStartJob directly. Further tests cover clipboard text that is not a
 * post link, repeated links, pages without data, and downloads that fail or drop midway. The rest
 * cover a destroyed service that must stop polling, MediaDownloader naming a second item, and the
 * switch turned off. tearDown cancels the timer and stops the server so no thread outlives the
 * test.
 */
package ph.quataro.instasave.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ph.quataro.instasave.util.PostHost.await;
import static ph.quataro.instasave.util.PostHost.completed;
import static ph.quataro.instasave.util.PostHost.copy;
import static ph.quataro.instasave.util.PostHost.saved;
import static ph.quataro.instasave.util.PostHost.tick;

import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyJobServiceTest {
    Application app = RuntimeEnvironment.getApplication();
    PostHost host;
    CompoundButton toggle;
    MyJobService service;
    ServiceController<MyJobService> controller;

    @Before
    public void setUp() throws Exception {
        host = new PostHost();
    }

    @After
    public void tearDown() {
        // The timer is only checked when startJob ran and the service set one.
        if (service != null && service.timer != null) service.timer.cancel();
        host.server.stop(0);
    }

    /** Home's switch on (Android 8+ path); then, as the scheduler would, the service is created and job 2122 runs. */
    void startJob() {
        toggle = PostHost.switchOn();
        // Turning the switch on must already have made the three folders under PInstaSave.
        for (String dir : new String[]{"9Grid Albums", "PInsta Image", "PInsta Video"}) {
            assertTrue(saved(dir, "").isDirectory());
        }
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyJobService.class.getName(), started.getComponent().getClassName());
        // The job the switch scheduled is read back so its id and extras go into the parameters.
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(2122);
        controller = Robolectric.buildService(MyJobService.class, started).create().startCommand(0, 1);
        service = controller.get();
        // True from onStartJob means the job's work goes on after the call returns.
        assertTrue(service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null)));
    }

    @Test
    public void copiedCarouselLinkSavesPhotoAndVideo() throws Exception {
        startJob();
        host.copyCarouselAndAssertSaved();
    }

    @Test
    public void otherTextIgnoredAndSameLinkFetchedOnce() throws Exception {
        startJob();
        String link = host.post("abc", "/instagram/photo2.jpg");
        copy(link.substring(0, link.indexOf('?')));
        tick();
        assertTrue(host.hits.isEmpty());
        copy(link);
        await(() -> completed() == 1);
        // Copying the same link again must not fetch the page a second time or save again.
        copy(link);
        tick();
        assertEquals(1, host.hits("/p/abc/"));
        assertEquals(1, completed());
    }

    @Test
    public void pageWithoutDataAndFailedDownloadKeepServiceRunning() throws Exception {
        startJob();
        // A page with no _sharedData script is fetched once. After that the test expects
        // AdHelper.urls to stay empty.
        copy(host.post("none"));
        await(() -> host.hits("/p/none/") == 1);
        tick();
        assertTrue(AdHelper.urls.isEmpty());
        String gone = host.post("gone", "/instagram/missing.jpg");
        // The page names missing.jpg while the server no longer has it, so the download gets a
        // 404.
        host.files.remove("/instagram/missing.jpg");
        copy(gone);
        await(() -> "Invalid url or no working internet".equals(ShadowToast.getTextOfLatestToast()));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(nm).size());
        // The single notification left is 445, so the failure did not leave its own notification
        // behind.
        assertNotNull(shadowOf(nm).getNotification(445));
        copy(host.post("abc", "/instagram/photo2.jpg"));
        await(() -> completed() == 1);
        assertTrue(saved("PInsta Image", "photo2.jpg").isFile());
        // The service survives both failures and saves the next link.
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void foreignPhotoToastedAndNextLinkSaved() throws Exception {
        startJob();
        host.copyForeignPhotoThenNextSaved();
    }

    @Test
    public void malformedPhotoLinkToasted() throws Exception {
        startJob();
        host.copyMalformedPhotoLinkAndAssertToast();
    }

    @Test
    public void failedCarouselItemLetsTheRestThrough() throws Exception {
        startJob();
        host.copyCarouselWithGoneFirstAndAssertRestSaved();
    }

    @Test
    public void secondLinkDuringDownloadSavesEachOnce() throws Exception {
        startJob();
        host.copySecondLinkDuringDownloadAndAssertEachSavedOnce();
    }

    /** The network drops partway through a photo: no partial file is left to pass for the photo later. */
    @Test
    public void droppedDownloadLeavesNoFile() throws Exception {
        startJob();
        // This context path is more specific than "/", so it overrides the shared handler for
        // cut.jpg, bypassing mediaGate and hit counting. Length 0 means a chunked body. 9000 zero
        // bytes are flushed to the client, then the throw breaks the connection before the body
        // ends.
        host.server.createContext("/instagram/cut.jpg", ex -> {
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(new byte[9000]);
            ex.getResponseBody().flush();
            throw new IOException("network dropped");
        });
        copy(host.post("cut", "/instagram/cut.jpg"));
        await(() -> ShadowToast.showedToast("Invalid url or no working internet"));
        // The partial bytes must not be left under the photo's name.
        assertFalse(saved("PInsta Image", "cut.jpg").exists());
    }

    /** Destroyed while enabled, the service restarts itself as a new one; the old one polls no more. */
    @Test
    public void destroyedServiceStopsPolling() throws Exception {
        startJob();
        // Robolectric does not create the restarted instance, so after this nothing should poll.
        // One tick with no hits shows the old timer stopped.
        controller.destroy();
        copy(host.post("abc", "/instagram/photo2.jpg"));
        tick();
        assertTrue(host.hits.isEmpty());
    }

    /** One downloader given two photos saves both, the second under its index. */
    @Test
    public void downloaderSavesEachPhotoOfAList() throws Exception {
        // The switch is not turned on here, so the image folder is made by hand.
        saved("PInsta Image", "").mkdirs();
        ArrayList<MediaItem> items = new ArrayList<>();
        for (String name : new String[]{"a", "b"}) {
            host.post(name, "/instagram/" + name + ".jpg");
            // Only the last constructor argument, the media url, and "image" are filled in.
            items.add(new MediaItem(null, null, null, null, "image", "", host.url("/instagram/" + name + ".jpg")));
        }
        boolean[] done = {false};
        // The one-element array lets the anonymous listener set the flag the wait reads. The base
        // name "a.jpg" is expected to yield a_1.jpg for the item at index 1.
        new MediaDownloader(app, "a.jpg", "jpg", new MediaDownloader.DownloadListener() {
            public void onComplete(int position, String path) { done[0] = true; }
            public void onFailure(int position) {}
            public void onProgress(int position, int progress) {}
        }, 0).startDownload(items);
        await(() -> done[0]);
        // The second item's bytes must land in a_1.jpg.
        assertArrayEquals(host.files.get("/instagram/b.jpg"), Files.readAllBytes(saved("PInsta Image", "a_1.jpg").toPath()));
    }

    @Test
    public void switchOffStopsService() throws Exception {
        startJob();
        // Switching off is expected to clear isEnabled, stop the service, remove notification 445
        // and end polling.
        toggle.setChecked(false);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isEnabled", true));
        await(() -> shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(445));
        copy(host.post("abc", "/instagram/photo2.jpg"));
        tick();
        assertTrue(host.hits.isEmpty());
    }
}
