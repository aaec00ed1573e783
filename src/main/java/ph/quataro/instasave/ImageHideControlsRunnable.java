package ph.quataro.instasave;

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
        activity.topBar.setVisibility(8);
        activity.playerPanel.setVisibility(0);
    }
}
