/*
 * Turns a single-pointer touch stream into drag and fling callbacks for the listener given through
 * setListener. ACTION_DOWN starts a velocity tracker and records the anchor point. ACTION_MOVE
 * reports deltas only once the pointer is at least touchSlop from that anchor, then re-anchors
 * after each reported step. ACTION_UP may report a fling, and both UP and CANCEL release the
 * tracker. The position fields, the dragging flag and the tracker carry over between calls, so
 * events must arrive in gesture order, starting with a DOWN.
 */
package app.gesture;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class CupcakeGestureDetector implements GestureDetector {

  /**
   * Must be set before a MOVE past the slop or a dragging UP arrives, since both call it without a
   * null check.
   */
  protected OnGestureListener mListener;
  /**
   * Last position reported to the listener; until dragging starts it stays at the DOWN point, so
   * the slop test measures total travel from there.
   */
  float lastX;
  float lastY;
  final float minFlingVelocity;
  final float touchSlop;
  /**
   * Exists only between DOWN and UP or CANCEL, and is null outside a gesture.
   */
  private VelocityTracker velocityTracker;
  private boolean dragging;

  public CupcakeGestureDetector (Context context) {
    final ViewConfiguration configuration = ViewConfiguration.get(context);
    minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    touchSlop = configuration.getScaledTouchSlop();
  }

  @Override
  public void setListener (OnGestureListener listener) {
    mListener = listener;
  }

  @Override
  public boolean isScaling () {
    return false;
  }

  @Override
  public boolean onTouchEvent (MotionEvent ev) {

    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN : {
        velocityTracker = VelocityTracker.obtain();
        if (null != velocityTracker) {
          velocityTracker.addMovement(ev);
        } else {
          Log.i("CupcakeGestureDetector", "Velocity tracker is null");
        }

        lastX = getActiveX(ev);
        lastY = getActiveY(ev);
        dragging = false;
        break;
      }
      case MotionEvent.ACTION_MOVE : {
        final float x = getActiveX(ev);
        final float y = getActiveY(ev);
        final float dx = x - lastX, dy = y - lastY;

        if (!dragging) {
          // Start dragging only once the pointer has moved past the touch slop
          dragging = (float) Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
        }

        if (dragging) {
          // The first reported delta includes the whole slop distance: with slop 8, a move from
          // (0,0) to (6,8) has distance 10, so the listener gets onDrag(6, 8).
          mListener.onDrag(dx, dy);
          lastX = x;
          lastY = y;

          if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
          }
        }
        break;
      }
      case MotionEvent.ACTION_CANCEL : {
        if (velocityTracker != null) {
          velocityTracker.recycle();
          velocityTracker = null;
        }
        break;
      }
      case MotionEvent.ACTION_UP : {
        if (dragging) {
          if (velocityTracker != null) {
            lastX = getActiveX(ev);
            lastY = getActiveY(ev);
            velocityTracker.addMovement(ev);
            // A unit of 1000 gives pixels per second, which matches the scaled minimum fling
            // velocity.
            velocityTracker.computeCurrentVelocity(1000);
            final float vX = velocityTracker.getXVelocity(), vY =
                velocityTracker.getYVelocity();

            if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
              // A fling needs either axis to reach the threshold, and the velocities are passed
              // negated, so a leftward vX of -1500 arrives as 1500.
              mListener.onFling(lastX, lastY, -vX, -vY);
            }
          }
        }

        if (velocityTracker != null) {
          velocityTracker.recycle();
          velocityTracker = null;
        }
        break;
      }
    }

    return true;
  }

  /**
   * Package-private and non-final, so a subclass can read a different pointer instead of the first
   * one.
   */
  float getActiveX (MotionEvent ev) {
    return ev.getX();
  }

  float getActiveY (MotionEvent ev) {
    return ev.getY();
  }
}
