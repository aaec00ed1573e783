/*
 * Callbacks a detector fires: drags report movement deltas, and flings report a start point and
 * velocities.
 */
package app.gesture;

/**
 * Receives the drags and flings a GestureDetector recognises.
 */
public interface OnGestureListener {

  void onDrag (float dx, float dy);

  void onFling (float startX, float startY, float velocityX, float velocityY);
}
