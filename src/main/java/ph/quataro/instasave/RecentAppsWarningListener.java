/*
 * Confirm handler that shows a long toast warning that the app stops working once it is removed
 * from recent apps and must be enabled in app settings, then cancels the dialog.
 */
package ph.quataro.instasave;

import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

class RecentAppsWarningListener implements SweetAlertDialog.OnSweetClickListener {

    final HomeActivity activity;

    RecentAppsWarningListener(HomeActivity homeActivity) {
        activity = homeActivity;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        Toast.makeText(activity, "Your App not Working if you remove app from recent apps!\nEnable it on app setting!", Toast.LENGTH_LONG).show();
        sweetAlertDialog.cancel();
    }
}
