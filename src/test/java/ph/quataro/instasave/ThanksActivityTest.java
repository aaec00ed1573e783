/*
 * Checks the three ways out of ThanksActivity: a back press leaves it open, the no button starts
 * HomeActivity and finishes, and the yes button finishes without starting anything. A fresh
 * activity is built for the yes case because the first one is already finishing.
 */
package ph.quataro.instasave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThanksActivityTest {

    @Test
    public void backIsIgnoredYesClosesNoOpensHome() {
        ThanksActivity thanks = Robolectric.buildActivity(ThanksActivity.class).setup().get();
        thanks.onBackPressed();
        assertFalse(thanks.isFinishing());
        thanks.findViewById(R.id.no).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(thanks).getNextStartedActivity().getComponent().getClassName());
        assertTrue(thanks.isFinishing());

        thanks = Robolectric.buildActivity(ThanksActivity.class).setup().get();
        thanks.findViewById(R.id.yes).performClick();
        assertTrue(thanks.isFinishing());
        assertNull(shadowOf(thanks).getNextStartedActivity());
    }
}
