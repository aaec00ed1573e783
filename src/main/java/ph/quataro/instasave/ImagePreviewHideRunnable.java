/*
 * Hides the image preview's top bar and drops any still-queued posts of the activity's
 * hideRunnable from slideHandler.
 */
package ph.quataro.instasave;

import android.view.View;

class ImagePreviewHideRunnable implements Runnable {

    final ImagePreviewActivity activity;

    ImagePreviewHideRunnable(ImagePreviewActivity imagePreviewActivity) {
        activity = imagePreviewActivity;
    }

    @Override
    public void run() {
        activity.topBar.setVisibility(View.GONE);
        activity.slideHandler.removeCallbacks(activity.hideRunnable);
    }
}
