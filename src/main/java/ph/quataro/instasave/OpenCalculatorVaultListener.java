/*
 * Confirm handler that closes its dialog and then asks ImagePreviewActivity.openApp to open the
 * calculator vault app by its package name.
 */
package ph.quataro.instasave;

import cn.pedant.SweetAlert.SweetAlertDialog;

class OpenCalculatorVaultListener implements SweetAlertDialog.OnSweetClickListener {

    final ImagePreviewActivity activity;

    OpenCalculatorVaultListener(ImagePreviewActivity imagePreviewActivity) {
        activity = imagePreviewActivity;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
        activity.openApp("ph.applock.calculatorvault");
    }
}
