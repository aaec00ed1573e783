package ph.quataro.instasave;

import android.view.MotionEvent;
import android.view.View;

/**
 * Passes every touch on its view to HelpActivity's gesture detector and returns true, so the event
 * counts as consumed and the view's own touch handling does not receive it.
 */
class HelpTouchListener implements View.OnTouchListener {

    final HelpActivity activity;

    HelpTouchListener(HelpActivity helpActivity) {
        activity = helpActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        activity.gestureDetector.onTouchEvent(motionEvent);
        return true;
    }
}
