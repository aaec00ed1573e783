package ph.quataro.instasave;

import android.view.View;

class ImageHideControlsRunnable implements Runnable {

    final ImagePreviewActivity activity;

    ImageHideControlsRunnable(ImagePreviewActivity imagePreviewActivity) {
        activity = imagePreviewActivity;
    }

    @Override
    public void run() {
        ImagePreviewActivity imagePreviewActivity = activity;
        // Stops the queued slideRunnable, then swaps the top bar for the player panel.
        imagePreviewActivity.handler.removeCallbacks(imagePreviewActivity.slideRunnable);
        activity.topBar.setVisibility(View.GONE);
        activity.playerPanel.setVisibility(View.VISIBLE);
    }
}
