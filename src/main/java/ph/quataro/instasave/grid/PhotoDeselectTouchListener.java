/*
 * A touch hook on the photo that clears edit mode on the current sticker.
 */
package ph.quataro.instasave.grid;

import android.view.MotionEvent;
import android.view.View;

/**
 * Same behaviour as ViewDeselectTouchListener, set on the photo view.
 */
class PhotoDeselectTouchListener implements View.OnTouchListener{

    final CreateGridActivity activity;
    PhotoDeselectTouchListener(CreateGridActivity source)
    {
        activity = source;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // activeSticker is null when no sticker is chosen; setInEdit(false) hides its frame and
        // delete button.
        if(activity.activeSticker != null) {
            activity.activeSticker.setInEdit(false);
        }
        // Returning false keeps the event flowing to the view's own handling.
        return false;
    }
}
