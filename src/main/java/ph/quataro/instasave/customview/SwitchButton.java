/*
 * An AppCompat switch subclass with only the constructor used when inflating from XML.
 */
package ph.quataro.instasave.customview;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * The on/off switch of the home screen.
 */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
