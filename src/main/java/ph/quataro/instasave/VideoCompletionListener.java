/*
 * Resets the preview screen when playback ends. It stops the activity's scheduled progress
 * updates, pauses the video, puts both the seek bar and the video at 100, refreshes the elapsed
 * label from the bar, and shows the play icon.
 */
package ph.quataro.instasave;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {



    final VideoPreviewActivity activity;

    VideoCompletionListener(VideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

      activity.  progressHandler.removeCallbacks(activity. progressUpdater);
        activity.videoView.pause();
        activity.seekBar.setProgress(100);
        activity.videoView.seekTo(100);
        activity.leftSeekText.setText(VideoPreviewActivity.formatTime(activity.seekBar.getProgress(),true));

        activity.playButton
                .setBackgroundResource(R.drawable.btnplay_selector);


    }
}
