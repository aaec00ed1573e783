/*
 * Click handler that routes an on-screen back button through the activity's onBackPressed, so both
 * paths share one behaviour.
 */
package ph.quataro.instasave.grid;

import android.view.View;

/**
 * The back button behaves like the system back key.
 */
class CreationBackClickListener implements View.OnClickListener {
    final GridCreationActivity activity;
    CreationBackClickListener(GridCreationActivity source) { activity = source; }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
