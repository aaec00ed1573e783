/*
 * A plain ViewPager subclass whose XML-inflation constructor lets layouts name it directly.
 */
package ph.quataro.instasave.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the My Downloads tabs.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
