/*
 * Dialog button handler that dismisses the dialog and then asks the activity to launch another app
 * by a fixed package name.
 */
package ph.quataro.instasave;

import cn.pedant.SweetAlert.SweetAlertDialog;

class OpenVaultClickListener implements SweetAlertDialog.OnSweetClickListener {

    final VideoPreviewActivity activity;

    OpenVaultClickListener(VideoPreviewActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {

        sweetAlertDialog.dismiss();

        activity.launchApp("ph.applock.calculatorvault");
    }
};
