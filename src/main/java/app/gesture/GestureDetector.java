/*
 * Contract for feeding raw touch events in and getting drag and fling callbacks out.
 */
package app.gesture;

import android.view.MotionEvent;

/**
 * Turns touch events into calls on an OnGestureListener.
 */
public interface GestureDetector {

  boolean onTouchEvent (MotionEvent ev);

  boolean isScaling ();

  void setListener (OnGestureListener listener);
}
