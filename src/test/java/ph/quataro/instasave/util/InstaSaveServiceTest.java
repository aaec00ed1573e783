/*
 * Runs the shared PostHost scenarios against InstaSaveService, which the RestartSensor broadcast
 * starts. Each test gets a fresh PostHost with its own local HTTP server and media provider. Each
 * test starts the service through start(), copies links to the clipboard and waits on toasts and
 * notifications. tearDown cancels the service's timer and stops the server, so neither polling nor
 * server threads carry into the next test. The last two tests cover a self-restart in the
 * foreground and switching off through the "stopforeground" broadcast.
 */
package ph.quataro.instasave.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ph.quataro.instasave.util.PostHost.await;
import static ph.quataro.instasave.util.PostHost.completed;
import static ph.quataro.instasave.util.PostHost.copy;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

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
public class InstaSaveServiceTest {
    /**
     * The broadcast action the restart receiver listens for, sent by name since the receiver class
     * is not referenced here.
     */
    static final String RESTART = "ph.quataro.instasave.util.RestartSensor";
    Application app = RuntimeEnvironment.getApplication();
    PostHost host;
    ServiceController<InstaSaveService> controller;

    @Before
    public void setUp() throws Exception {
        host = new PostHost();
    }

    @After
    public void tearDown() {
        // controller stays null if a test fails before start() builds the service. Without the
        // cancel, the timer would keep polling the clipboard in later tests.
        if (controller != null) controller.get().timer.cancel();
        // A delay of 0 closes the server at once, without waiting for open exchanges.
        host.server.stop(0);
    }

    /** Older Android: after Home's switch, the RestartSensor broadcast (Home's, sent here as the host runs
     *  Android 15) reaches the receiver, which starts InstaSaveService; the system then creates it. */
    InstaSaveService start() {
        PostHost.switchOn();
        // Turning the switch on may itself start a service (MyJobService on this path). Clearing
        // the list makes the next started service the one the broadcast starts.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(RESTART));
        // Delivers the broadcast to the receiver on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(InstaSaveService.class.getName(), started.getComponent().getClassName());
        // Robolectric records startService without creating the service, so the test builds it
        // from the recorded intent. startCommand(0, 1) means no flags and start id 1.
        controller = Robolectric.buildService(InstaSaveService.class, started).create().startCommand(0, 1);
        return controller.get();
    }

    @Test
    public void restartSensorStartsServiceThatSavesCopiedCarousel() throws Exception {
        start();
        host.copyCarouselAndAssertSaved();
    }

    @Test
    public void failedDownloadLetsTheNextLinkThrough() throws Exception {
        start();
        String gone = host.post("gone", "/instagram/missing.jpg");
        // The page still names missing.jpg, but its bytes are gone, so the server answers 404.
        host.files.remove("/instagram/missing.jpg");
        copy(gone);
        await(() -> "Invalid url or no working internet".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, exactly one notification remains posted.
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
        copy(host.post("abc", "/instagram/photo2.jpg"));
        // One completed download shows the service went on to the next link.
        await(() -> completed() == 1);
    }

    @Test
    public void foreignPhotoToastedAndNextLinkSaved() throws Exception {
        start();
        host.copyForeignPhotoThenNextSaved();
    }

    @Test
    public void malformedPhotoLinkToasted() throws Exception {
        start();
        host.copyMalformedPhotoLinkAndAssertToast();
    }

    @Test
    public void failedCarouselItemLetsTheRestThrough() throws Exception {
        start();
        host.copyCarouselWithGoneFirstAndAssertRestSaved();
    }

    @Test
    public void secondLinkDuringDownloadSavesEachOnce() throws Exception {
        start();
        host.copySecondLinkDuringDownloadAndAssertEachSavedOnce();
    }

    /** Destroyed while enabled, the service restarts itself through startForegroundService (Android 8+). */
    @Test
    public void restartedServiceRunsInForeground() {
        start();
        // Destroyed while isEnabled is still true, the service starts itself again. The new
        // instance is built from that recorded intent.
        controller.destroy();
        controller = Robolectric.buildService(InstaSaveService.class, shadowOf(app).getNextStartedService()).create();
        // 445 is the notification id this service runs in the foreground under.
        assertEquals(445, shadowOf(controller.get()).getLastForegroundNotificationId());
    }

    @Test
    public void stopForegroundStopsService() {
        InstaSaveService service = start();
        // The broadcast is expected to clear isEnabled and make the service stop itself.
        app.sendBroadcast(new Intent("stopforeground"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isEnabled", true));
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        // Once destroyed, the foreground notification 445 is gone.
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(445));
        // With the switch now off, the receiver stops the service rather than starting it.
        app.sendBroadcast(new Intent(RESTART));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(InstaSaveService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
