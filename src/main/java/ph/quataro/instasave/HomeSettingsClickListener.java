/*
 * Opens the system app-details settings page for this app's own package, built from a "package:"
 * URI, and starts it for result with request code 168 so the return reaches HomeActivity tagged
 * with that code.
 */
package ph.quataro.instasave;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class HomeSettingsClickListener implements View.OnClickListener {

    final HomeActivity activity;

    HomeSettingsClickListener(HomeActivity homeActivity) {
        activity = homeActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, 168);
    }
}
