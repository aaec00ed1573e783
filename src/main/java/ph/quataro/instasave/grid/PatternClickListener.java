/*
 * Maps taps on the 33 pattern thumbnails to CreateGridActivity.selectPattern with the matching
 * number, then redraws the photo view.
 */
package ph.quataro.instasave.grid;

import android.view.View;

import ph.quataro.instasave.R;

/**
 * Holds only the activity, so one instance can serve every thumbnail, because the pattern is
 * chosen from the tapped view's id.
 */
class PatternClickListener implements View.OnClickListener {
    final CreateGridActivity activity;
    PatternClickListener(CreateGridActivity source)
    {
        activity = source;
    }

    /**
     * Each case ends in break, so at most one selectPattern call runs before the shared refresh.
     */
    @Override
    public void onClick(View v) {
        // The mapping is one to one: img_ptn_N selects pattern N, so img_ptn_7 calls
        // selectPattern(7).
        switch (v.getId()) {
            case R.id.img_ptn_1:
                // Pattern numbers start at 1 to match the thumbnail ids, and no id maps to 0.
                activity.selectPattern(1);
                break;
            case R.id.img_ptn_2:
                activity.selectPattern(2);
                break;
            case R.id.img_ptn_3:
                activity.selectPattern(3);
                break;
            case R.id.img_ptn_4:
                activity.selectPattern(4);
                break;
            case R.id.img_ptn_5:
                activity.selectPattern(5);
                break;
            case R.id.img_ptn_6:
                activity.selectPattern(6);
                break;
            case R.id.img_ptn_7:
                activity.selectPattern(7);
                break;
            case R.id.img_ptn_8:
                activity.selectPattern(8);
                break;
            case R.id.img_ptn_9:
                activity.selectPattern(9);
                break;
            case R.id.img_ptn_10:
                activity.selectPattern(10);
                break;
            case R.id.img_ptn_11:
                activity.selectPattern(11);
                break;
            case R.id.img_ptn_12:
                activity.selectPattern(12);
                break;
            case R.id.img_ptn_13:
                activity.selectPattern(13);
                break;
            case R.id.img_ptn_14:
                activity.selectPattern(14);
                break;
            case R.id.img_ptn_15:
                activity.selectPattern(15);
                break;
            case R.id.img_ptn_16:
                activity.selectPattern(16);
                break;
            case R.id.img_ptn_17:
                activity.selectPattern(17);
                break;
            case R.id.img_ptn_18:
                activity.selectPattern(18);
                break;
            case R.id.img_ptn_19:
                activity.selectPattern(19);
                break;
            case R.id.img_ptn_20:
                activity.selectPattern(20);
                break;
            case R.id.img_ptn_21:
                activity.selectPattern(21);
                break;
            case R.id.img_ptn_22:
                activity.selectPattern(22);
                break;
            case R.id.img_ptn_23:
                activity.selectPattern(23);
                break;
            case R.id.img_ptn_24:
                activity.selectPattern(24);
                break;
            case R.id.img_ptn_25:
                activity.selectPattern(25);
                break;
            case R.id.img_ptn_26:
                activity.selectPattern(26);
                break;
            case R.id.img_ptn_27:
                activity.selectPattern(27);
                break;
            case R.id.img_ptn_28:
                activity.selectPattern(28);
                break;
            case R.id.img_ptn_29:
                activity.selectPattern(29);
                break;
            case R.id.img_ptn_30:
                activity.selectPattern(30);
                break;
            case R.id.img_ptn_31:
                activity.selectPattern(31);
                break;
            case R.id.img_ptn_32:
                activity.selectPattern(32);
                break;
            // 33 is the highest number; adding a thumbnail needs both a new layout id and a case
            // here.
            case R.id.img_ptn_33:
                activity.selectPattern(33);
                break;
        }
        // Runs after every tap, including unlisted ids, which select nothing new but still trigger
        // a redraw.
        activity.photoView.refreshImage();
    }
}
