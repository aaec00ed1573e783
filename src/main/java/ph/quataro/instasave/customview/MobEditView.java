/*
 * An AppCompat text field that has only the XML-inflation constructor, so it is created from
 * layouts.
 */
package ph.quataro.instasave.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The text field of the app's dialogs.
 */
public class MobEditView extends AppCompatEditText {

    public MobEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
