/*
 * Robolectric tests of the three-page help flipper. Each test builds a fresh HelpActivity and
 * drives it with the Next button, synthetic swipes and back. assertPage checks the shown page, the
 * dot images and the button background, and the tests also check the isHelpshow preference written
 * on leaving.
 */
package ph.quataro.instasave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ph.quataro.instasave.util.AdHelper;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /** Help is opened by the splash, which has prepared the interstitial Help shows. */
    @Before
    public void setUp() {
        AdHelper.initHomeInterstitial(RuntimeEnvironment.getApplication());
    }

    /**
     * Robolectric records which resource id a drawable was loaded from, so images can be compared
     * by id.
     */
    static int res(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    /** Asserts the shown page, that only its dot is active, and the button's Next or Done look. */
    static void assertPage(HelpActivity help, int page) {
        assertEquals(page, ((ViewFlipper) help.findViewById(R.id.viewflipper)).getDisplayedChild());
        int[] dots = {R.id.dot1, R.id.dot2, R.id.dot3};
        for (int i = 0; i < 3; i++) {
            int want = i == page ? R.drawable.dot_active : R.drawable.dot_dactive;
            assertEquals(want, res(((ImageView) help.findViewById(dots[i])).getDrawable()));
        }
        int button = page == 2 ? R.drawable.btnhelpdone_selector : R.drawable.helpnext_selector;
        assertEquals(button, res(help.nextButton.getBackground()));
    }

    /** A finger drawn across the flipper from x=from to x=to in 50 ms. */
    static void fling(View view, float from, float to) {
        // All three events share one down time, and the move at 25 ms lies halfway, so the speed
        // is steady: 150 px in 50 ms is about 3000 px/s.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 25, MotionEvent.ACTION_MOVE, (from + to) / 2, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to, 300, 0));
    }

    @Test
    public void nextAndFlingsMoveThroughThePages() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        View flipper = help.findViewById(R.id.viewflipper);
        help.nextButton.performClick();
        assertPage(help, 1);
        // Right-to-left swipes advance a page; on the last page a further swipe changes nothing.
        fling(flipper, 400, 250);
        assertPage(help, 2);
        fling(flipper, 400, 250);
        assertPage(help, 2);
        // A 100 px swipe back is ignored while the 150 px ones below go back a page, so the
        // threshold lies between the two.
        fling(flipper, 250, 350);
        assertPage(help, 2);
        fling(flipper, 250, 400);
        assertPage(help, 1);
        fling(flipper, 250, 400);
        assertPage(help, 0);
    }

    @Test
    public void doneOnTheLastPageAndBackSetHelpshow() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.nextButton.performClick();
        help.nextButton.performClick();
        assertFalse(help.isFinishing());
        // The third press falls on page 2, where the button shows Done, and it finishes the
        // screen.
        help.nextButton.performClick();
        assertTrue(help.isFinishing());
        assertTrue(help.preferences.getBoolean("isHelpshow", false));

        // Clearing the preferences makes the second case prove that back alone writes isHelpshow,
        // into the default preferences.
        help.preferences.edit().clear().commit();
        help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.onBackPressed();
        assertTrue(help.isFinishing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(help).getBoolean("isHelpshow", false));
    }
}
