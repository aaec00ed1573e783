/*
 * Click handler that closes the thanks screen by finishing ThanksActivity.
 */
package ph.quataro.instasave;

import android.view.View;

class ThanksCloseListener implements View.OnClickListener {

    final ThanksActivity activity;

    ThanksCloseListener(ThanksActivity thanksActivity) {
        activity = thanksActivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
