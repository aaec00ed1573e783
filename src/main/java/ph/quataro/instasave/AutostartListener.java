/*
 * Confirm handler for a dialog: it starts the stored intent from the home screen, records in the
 * shared preferences that autostart was enabled, and then cancels the dialog.
 */
package ph.quataro.instasave;

import android.content.Intent;

import cn.pedant.SweetAlert.SweetAlertDialog;

class AutostartListener implements SweetAlertDialog.OnSweetClickListener {

    final Intent intent;
    final HomeActivity activity;

    AutostartListener(HomeActivity homeActivity, Intent intent) {
        this.activity = homeActivity;
        this.intent = intent;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        activity.startActivity(this.intent);
        // commit() writes the flag at once, so later reads of "autostart" see true.
        activity.prefsEditor.putBoolean("autostart", true).commit();
        sweetAlertDialog.cancel();
    }
}
