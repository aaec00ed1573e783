/*
 * Guards the pager's touch interception so that a multi-touch gesture on a page cannot crash the
 * screen.
 */
package ph.quataro.instasave.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of zoomable photos. A pinch on a PhotoView page can hand the pager a pointer index
 * it no longer tracks; ViewPager then throws IllegalArgumentException, which is taken here as
 * "not intercepted".
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event with the child page, so the pinch continues there
            // instead of the pager swiping.
            return false;
        }
    }
}
