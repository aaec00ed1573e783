/*
 * Shows the image preview's top bar on every touch and, while playing is set, schedules
 * hideRunnable on slideHandler to hide the bar again 2000 ms later.
 */
package ph.quataro.instasave;

import android.view.MotionEvent;
import android.view.View;

class ImageTouchListener implements View.OnTouchListener {

    final ImagePreviewActivity activity;

    ImageTouchListener(ImagePreviewActivity imagePreviewActivity) {
        activity = imagePreviewActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        activity.topBar.setVisibility(View.VISIBLE);
        if (activity.playing) {
            activity.slideHandler.postDelayed(activity.hideRunnable, 2000);
            // Returning false leaves the touch unconsumed, so the touched view still handles it.
            return false;
        }
        return false;
    }
}
