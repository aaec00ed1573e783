package ph.quataro.instasave;

class ImagePreviewHideRunnable implements Runnable {

    final ImagePreviewActivity activity;

    ImagePreviewHideRunnable(ImagePreviewActivity imagePreviewActivity) {
        activity = imagePreviewActivity;
    }

    @Override
    public void run() {
        // Hides the top bar and drops any further queued posts of hideRunnable.
        activity.topBar.setVisibility(8);
        activity.slideHandler.removeCallbacks(activity.hideRunnable);
    }
}
