/*
 * Progress tick for the video preview: it copies the current playback position into the seek bar
 * and, formatted with padded hours, into the left time label, then posts the activity's
 * progressUpdater again 100 ms later, until a pause removes it.
 */
package ph.quataro.instasave;

class VideoProgressRunnable implements Runnable {

    final VideoPreviewActivity activity;

    VideoProgressRunnable(VideoPreviewActivity videoPreviewActivity) {
        activity = videoPreviewActivity;
    }

    @Override
    public void run() {
        int currentPosition = activity.videoView.getCurrentPosition();
        activity.seekBar.setProgress(currentPosition);
        activity.leftSeekText.setText(VideoPreviewActivity.formatTime(currentPosition, true));
        activity.progressHandler.postDelayed(activity.progressUpdater, 100);
    }
}
