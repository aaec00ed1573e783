/*
 * A pannable photo view that fits the image to cover the whole view. Touches go to a
 * CupcakeGestureDetector, which calls back onDrag with this view as its listener. Each drag moves
 * the stored offsets, and refreshImage rebuilds the matrix from scale, bounds and offsets.
 * refreshImage also runs on each new image and each size change.
 */
package ph.quataro.instasave.grid;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import app.gesture.CupcakeGestureDetector;
import app.gesture.GestureDetector;
import app.gesture.OnGestureListener;

/**
 * Shows the photo scaled to cover the whole view and lets the user drag it to choose the part
 * that shows. The photo never moves far enough to leave part of the view uncovered.
 */
public class TouchImageView extends ImageView implements OnGestureListener {

    private final GestureDetector detector;
    private final Matrix photoMatrix = new Matrix();
    // Pan offset from the centred position, in view pixels.
    private float offsetX, offsetY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        detector = new CupcakeGestureDetector(context);
        detector.setListener(this);
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        offsetX = 0;
        offsetY = 0;
        refreshImage();
    }

    /**
     * Fits the photo to the current view size again, keeping the pan offset within bounds.
     */
    public void refreshImage() {
        Drawable drawable = getDrawable();
        if (drawable == null)
            return;
        // Before layout both view sizes are 0, which makes scale and both limits 0, so any stored
        // offset is clamped back to 0.
        int viewWidth = getWidth(), viewHeight = getHeight();
        int photoWidth = drawable.getIntrinsicWidth(), photoHeight = drawable.getIntrinsicHeight();
        // The larger of the two ratios makes the photo cover the view on both axes, cropping the
        // overflow. For a 1000x1000 view and a 500x1000 photo, scale is max(2, 1) = 2, giving a
        // 1000x2000 image.
        float scale = Math.max((float) viewWidth / photoWidth, (float) viewHeight / photoHeight);
        // Half the overflow on each axis is how far the photo can move from centre; in that
        // example maxX is 0 and maxY is 500, so only vertical panning is possible.
        float maxX = (photoWidth * scale - viewWidth) / 2, maxY = (photoHeight * scale - viewHeight) / 2;
        offsetX = Math.max(-maxX, Math.min(maxX, offsetX));
        offsetY = Math.max(-maxY, Math.min(maxY, offsetY));
        photoMatrix.setScale(scale, scale);
        // Subtracting the limit puts the centred photo at offset 0: with offsetY 0 the translation
        // is -500, showing the middle, while a drag clamped to offsetY 500 gives 0, showing the
        // top edge.
        photoMatrix.postTranslate(offsetX - maxX, offsetY - maxY);
        setImageMatrix(photoMatrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps a scrolling parent from taking over the drag.
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(true);
        return detector.onTouchEvent(event);
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Deltas accumulate unclamped here; refreshImage then clamps them, so dragging past an
        // edge simply stops at that edge.
        offsetX += dx;
        offsetY += dy;
        refreshImage();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // The photo stops where the finger leaves it.
    }
}
