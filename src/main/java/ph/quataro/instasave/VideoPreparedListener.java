/*
 * Once the media is prepared, sets the seek bar's range to the duration in milliseconds and shows
 * that duration as the total-time label. It then starts both the video and the bar at 100; for
 * example, a 30000 ms clip gives max 30000 and progress 100.
 */
package ph.quataro.instasave;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoPreviewActivity activity;

    VideoPreparedListener(VideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        int duration = mp.getDuration();
        activity.rightSeekText.setText(""
                + VideoPreviewActivity.formatTime(duration,true));

        activity.videoView.seekTo(100);

        activity.seekBar.setMax(duration);
        activity.seekBar.setProgress(100);

    }


}
