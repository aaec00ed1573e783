/*
 * Animation that grows a view's height from 0 to targetHeight in step with the interpolated time,
 * then returns the height to wrap_content on the last frame.
 */
package ph.quataro.instasave;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ExpandAnimation extends Animation {

    final int targetHeight;
    final View view;

    ExpandAnimation(View view, int targetHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // At the end of the animation the view returns to wrap_content (-2).
        view.getLayoutParams().height = interpolatedTime == 1.0f ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
        // Changing LayoutParams.height alone does not re-measure the view, so each frame asks for
        // a new layout pass.
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // Returning true tells the framework that the view's bounds change on every frame.
        return true;
    }
}
