/*
 * An AppCompat text view whose font is set on demand from a bundled asset file.
 */
package ph.quataro.instasave.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text view that can take its font from a file in the app's assets.
 */
public class MobTextView extends AppCompatTextView {

    public MobTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the font from the given asset path, e.g. "fonts/font1.ttf".
     */
    public void applyFont(Context context, String assetPath) {
        // Creates a new Typeface on every call; an asset path that does not exist makes
        // createFromAsset throw.
        setTypeface(Typeface.createFromAsset(context.getAssets(), assetPath));
    }
}
