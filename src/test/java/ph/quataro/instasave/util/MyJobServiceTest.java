package ph.quataro.instasave.util;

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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyJobServiceTest {
    Application app = RuntimeEnvironment.getApplication();
    PostHost host;
    CompoundButton toggle;
    MyJobService service;

    @Before
    public void setUp() throws Exception {
        host = new PostHost();
    }

    @After
    public void tearDown() {
        if (service != null && service.timer != null) service.timer.cancel();
        host.server.stop(0);
    }

    /** Home's switch on (Android 8+ path); then, as the scheduler would, the service is created and job 2122 runs. */
    void startJob() {
        toggle = PostHost.switchOn();
        for (String dir : new String[]{"9Grid Albums", "PInsta Image", "PInsta Video"}) {
            assertTrue(saved(dir, "").isDirectory());
        }
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyJobService.class.getName(), started.getComponent().getClassName());
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(2122);
        service = Robolectric.buildService(MyJobService.class, started).create().startCommand(0, 1).get();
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
        copy(link);
        tick();
        assertEquals(1, host.hits("/p/abc/"));
        assertEquals(1, completed());
    }

    @Test
    public void pageWithoutDataAndFailedDownloadKeepServiceRunning() throws Exception {
        startJob();
        copy(host.post("none"));
        await(() -> host.hits("/p/none/") == 1);
        tick();
        assertTrue(AdHelper.urls.isEmpty());
        String gone = host.post("gone", "/instagram/missing.jpg");
        host.files.remove("/instagram/missing.jpg");
        copy(gone);
        await(() -> "Invalid url or no working internet".equals(ShadowToast.getTextOfLatestToast()));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(nm).size());
        assertNotNull(shadowOf(nm).getNotification(445));
        copy(host.post("abc", "/instagram/photo2.jpg"));
        await(() -> completed() == 1);
        assertTrue(saved("PInsta Image", "photo2.jpg").isFile());
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void switchOffStopsService() throws Exception {
        startJob();
        toggle.setChecked(false);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isEnabled", true));
        await(() -> shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(445));
        copy(host.post("abc", "/instagram/photo2.jpg"));
        tick();
        assertTrue(host.hits.isEmpty());
    }
}
