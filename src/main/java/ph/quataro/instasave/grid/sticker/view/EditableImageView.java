/*
 * A self-drawn sticker layer. setBitmap resets placement, and the first onSizeChanged after that
 * centres and scales the bitmap into bounds. onDraw paints the bitmap there, plus the edit frame.
 * Touches are tested against bounds and the delete circle, reported to the EditableImageListener,
 * and a drag shifts bounds. setOperationListener must be called before any touch reaches the view.
 */
package ph.quataro.instasave.grid.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker bitmap drawn over the canvas. A touch on the sticker selects it and brings it to the
 * front, and a drag moves it. In edit mode it has a frame and a delete button on its top-left
 * corner. Touches outside the sticker pass to the views below.
 */
public class EditableImageView extends View {

    public interface EditableImageListener {
        void delete();
        void select(EditableImageView view);
        void moveToFront(EditableImageView view);
    }

    private Bitmap bitmap;
    private EditableImageListener listener;
    private boolean inEdit;
    /**
     * True once bounds hold a real position; until then onDraw paints nothing.
     */
    private boolean placed;
    /**
     * Ratio from bitmap pixels to on-screen size, never above 1, so a sticker is never enlarged.
     */
    private float scale = 1f;
    private final RectF bounds = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of the delete circle, 12 dp in pixels; it is also the hit radius for a tap on the
     * circle.
     */
    private final float deleteRadius;
    private float lastX, lastY;

    public EditableImageView(Context context) {
        super(context);
        deleteRadius = 12 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setOperationListener(EditableImageListener listener) {
        this.listener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!placed && bitmap != null) {
            // The first layout centres the sticker, shrunk only if it would not fit the view.
            scale = Math.min(1f, Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight()));
            // A 2160x1000 bitmap in a 1080x1920 view gives scale min(1, 0.5, 1.92) = 0.5, so it is
            // drawn at 1080x500 with bounds from (0, 710) to (1080, 1210).
            float width = bitmap.getWidth() * scale, height = bitmap.getHeight() * scale;
            bounds.set((w - width) / 2, (h - height) / 2, (w + width) / 2, (h + height) / 2);
            placed = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || !placed)
            return;
        canvas.drawBitmap(bitmap, null, bounds, null);
        if (inEdit) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawRect(bounds, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            // The circle is centred on the top-left corner, so it sits partly outside the frame,
            // with a white cross reaching half the radius each way.
            canvas.drawCircle(bounds.left, bounds.top, deleteRadius, paint);
            paint.setColor(Color.WHITE);
            float d = deleteRadius / 2;
            canvas.drawLine(bounds.left - d, bounds.top - d, bounds.left + d, bounds.top + d, paint);
            canvas.drawLine(bounds.left - d, bounds.top + d, bounds.left + d, bounds.top - d, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This test runs before the bounds test, so a tap on the part of the circle
                // outside the sticker still deletes it.
                if (inEdit && Math.hypot(x - bounds.left, y - bounds.top) <= deleteRadius) {
                    listener.delete();
                    return true;
                }
                // Declining ACTION_DOWN lets the views beneath take the touch, and this view then
                // gets no further events for that gesture.
                if (!bounds.contains(x, y))
                    return false;
                listener.moveToFront(this);
                bringToFront();
                listener.select(this);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves by the change since the last event, so the sticker keeps the same offset
                // under the finger; nothing limits the move, so the sticker can be dragged off the
                // view.
                bounds.offset(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
        }
        // UP, CANCEL and pointer events are consumed without any action.
        return true;
    }
}
