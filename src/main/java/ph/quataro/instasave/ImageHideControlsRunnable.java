/*
 * Removes any pending slideRunnable from the image preview's handler, hides the top bar and shows
 * the player panel, which moves the screen from its top controls to the player controls.
 */
package ph.quataro.instasave;

import android.view.View;

class ImageHideControlsRunnable implements Runnable {

    final ImagePreviewActivity activity;

    ImageHideControlsRunnable(ImagePreviewActivity imagePreviewActivity) {
        activity = imagePreviewActivity;
    }

    @Override
    public void run() {
        activity.handler.removeCallbacks(activity.slideRunnable);
        activity.topBar.setVisibility(View.GONE);
        activity.playerPanel.setVisibility(View.VISIBLE);
    }
}
