/*
 * Click handler for the share screen's home button; it runs the activity's normal back navigation,
 * which closes the screen.
 */
package ph.quataro.instasave.grid;

import android.view.View;

class BackClickListener implements View.OnClickListener {
        final GridShareActivity activity;
        BackClickListener(GridShareActivity activity) { this.activity = activity; }

        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
}
