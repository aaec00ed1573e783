/*
 * Touch listener that takes the active sticker out of edit mode on any touch, and returns false so
 * the touch is not consumed.
 */
package ph.quataro.instasave.grid;

import android.view.MotionEvent;
import android.view.View;

class ViewDeselectTouchListener implements View.OnTouchListener{

    final CreateGridActivity activity;
    ViewDeselectTouchListener(CreateGridActivity source)
    {
        activity = source;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(activity.activeSticker != null) {
            activity.activeSticker.setInEdit(false);
        }
        return false;
    }
}
