/*
 * Tests VideoPreviewActivity over video files added through MediaHost: playback with its time
 * labels and seek bar, time formatting, the share, repost, lock and delete buttons, and the case
 * with nothing to show. setUp adds two files to the same folder, older first, and openAt opens the
 * preview by tapping a row of the video list once AdHelper.videos holds both. Playback is driven
 * by hand: prepare passes a prepared MediaPlayer to the listener the activity set on its
 * VideoView, and the tests advance the main looper clock so the activity's periodic updates run.
 */
package ph.quataro.instasave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.VideoView;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import ph.quataro.instasave.util.AdHelper;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {
    /**
     * The two files added in setUp, compared with the path, name and content the preview shows.
     */
    File older, newer;

    @Before
    public void setUp() throws Exception {
        MediaHost.start();
        older = MediaHost.add("PInsta Video", "older.mp4", "video/*");
        newer = MediaHost.add("PInsta Video", "newer.mp4", "video/*");
    }

    private static VideoPreviewActivity openAt(int index) throws Exception {
        // Waiting for two entries makes sure the list is filled before the tap; in these tests row
        // 0 opens newer and row 1 opens older, so the file added last comes first.
        return MediaHost.tap(R.id.rc_video, index, VideoPreviewActivity.class, () -> AdHelper.videos.size() == 2);
    }

    /** The host's player prepares the file the app set on its VideoView. */
    private static MediaPlayer prepare(VideoView view, int durationMs) throws Exception {
        String path = shadowOf(view).getVideoPath();
        // Registering a duration for this exact path lets the shadow player prepare it and report
        // that length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        // The activity's own prepared listener receives the player, so it reads the duration from
        // it as it would on a device.
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        return player;
    }

    @Test
    public void playsTheChosenVideoWithItsLengthPositionAndResetAtTheEnd() throws Exception {
        VideoPreviewActivity preview = openAt(1);
        assertEquals(older.getAbsolutePath(), shadowOf(preview.videoView).getVideoPath());
        assertEquals("older", ((android.widget.TextView) preview.findViewById(R.id.txtVideoName)).getText().toString());
        MediaPlayer player = prepare(preview.videoView, 3725000);
        // 3725000 ms is 3725 s, that is 1 h 2 min 5 s, shown padded as 01:02:05; the seek bar's
        // max takes the duration in milliseconds.
        assertEquals("01:02:05", preview.rightSeekText.getText().toString());
        assertEquals(3725000, preview.seekBar.getMax());

        preview.playButton.performClick();
        assertTrue(preview.videoView.isPlaying());
        preview.videoView.seekTo(65000); // the player moves on
        // 150 ms of main looper time must be enough for the activity's update to run at least once
        // and copy the 65000 ms position into the label and the bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals("00:01:05", preview.leftSeekText.getText().toString());
        assertEquals(65000, preview.seekBar.getProgress());
        preview.playButton.performClick();
        assertFalse(preview.videoView.isPlaying());
        // While paused the position moves to 70000 ms, yet after 300 ms the label still reads
        // 00:01:05, so the label only follows the player while it plays.
        preview.videoView.seekTo(70000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("00:01:05", preview.leftSeekText.getText().toString());

        preview.playButton.performClick();
        // On completion the activity is expected to stop and rewind to 100 ms rather than 0; 100
        // ms is under one second, so the label shows 00:00:00.
        shadowOf(preview.videoView).getOnCompletionListener().onCompletion(player);
        assertFalse(preview.videoView.isPlaying());
        assertEquals(100, preview.seekBar.getProgress());
        assertEquals(100, preview.videoView.getCurrentPosition());
        assertEquals("00:00:00", preview.leftSeekText.getText().toString());
    }

    @Test
    public void formatTimePadsAndCarries() {
        // true pads the hour to two digits, false leaves it unpadded; minutes and seconds are
        // always two digits.
        assertEquals("00:02:05", VideoPreviewActivity.formatTime(125000, true));
        assertEquals("0:02:05", VideoPreviewActivity.formatTime(125000, false));
        // Seconds are truncated, not rounded: 59999 ms gives 0:00:59, and one more millisecond
        // carries into the minute.
        assertEquals("0:00:59", VideoPreviewActivity.formatTime(59999, false));
        assertEquals("0:01:00", VideoPreviewActivity.formatTime(60000, false));
        assertEquals("01:00:00", VideoPreviewActivity.formatTime(3600000, true));
        assertEquals("1:10:01", VideoPreviewActivity.formatTime(4201000, false));
        // Hours do not wrap: 43200000 ms is 12 hours. Above, 4201000 ms is 1 h 10 min 1 s.
        assertEquals("12:00:00", VideoPreviewActivity.formatTime(43200000, true));
    }

    @Test
    public void deleteShareRepostAndLockActOnTheShownVideo() throws Exception {
        VideoPreviewActivity preview = openAt(0);
        // Sharing wraps the send intent in a chooser, so the stream URI is read from the inner
        // intent; it must come from the app's file provider and open to the full bytes of newer,
        // the file on row 0.
        preview.shareButton.performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("ph.quataro.instasave.provider", shared.getAuthority());
        try (InputStream in = preview.getContentResolver().openInputStream(shared)) {
            assertEquals(newer.length(), in.available());
        }

        preview.repostButton.performClick();
        // Without Instagram installed, repost shows a toast and opens its store page instead; once
        // it is installed the same click targets the Instagram package with the same stream URI as
        // the share.
        assertEquals("You need to install Instagram App First!", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.instagram.android", shadowOf(preview).getNextStartedActivity().getDataString());
        MediaHost.install("com.instagram.android");
        preview.repostButton.performClick();
        Intent repost = shadowOf(preview).getNextStartedActivity();
        assertEquals("com.instagram.android", repost.getPackage());
        assertEquals(shared, repost.getParcelableExtra(Intent.EXTRA_STREAM));

        preview.findViewById(R.id.lock).performClick();
        // The lock button asks first; confirming opens a market link.
        MediaHost.confirm();
        assertEquals("market://details?id=ph.applock.calculatorvault", shadowOf(preview).getNextStartedActivity().getDataString());

        preview.deleteButton.performClick();
        MediaHost.confirm();
        // Deletion ends with the activity finishing; afterwards the shown file, its media store
        // row and its AdHelper.videos entry are gone, while older remains.
        MediaHost.until(preview::isFinishing);
        assertTrue(preview.isFinishing());
        assertFalse(newer.exists());
        try (Cursor c = preview.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        assertEquals(1, AdHelper.videos.size());
        assertEquals("older", AdHelper.videos.get(0).name);
    }

    @Test
    public void noVideosShowsTheToastAndRepostOrDeleteDoNoHarm() throws Exception {
        // Started directly with no intent instead of through openAt; the activity reports that no
        // video was found, and repost and delete must still run, delete ending with the activity
        // finishing.
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class).setup().get();
        assertEquals("No Video Found!", ShadowToast.getTextOfLatestToast());
        MediaHost.install("com.instagram.android");
        preview.repostButton.performClick();
        preview.deleteButton.performClick();
        MediaHost.confirm();
        MediaHost.until(preview::isFinishing);
        assertTrue(preview.isFinishing());
    }
}
