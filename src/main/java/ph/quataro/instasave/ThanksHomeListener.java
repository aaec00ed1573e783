/*
 * Click handler that opens HomeActivity and then finishes ThanksActivity, so the thanks screen is
 * no longer on the back stack behind home.
 */
package ph.quataro.instasave;

import android.content.Intent;
import android.view.View;

class ThanksHomeListener implements View.OnClickListener {

    final ThanksActivity activity;

    ThanksHomeListener(ThanksActivity thanksActivity) {
        activity = thanksActivity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity.getApplicationContext(), HomeActivity.class));
        activity.finish();
    }
}
