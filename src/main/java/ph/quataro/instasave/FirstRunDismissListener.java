/*
 * Confirm handler for the private-account notice: it reaches HomeActivity's preferences through
 * the parent listener, stores isFirst = false, and closes the dialog with its exit animation.
 */
package ph.quataro.instasave;

import cn.pedant.SweetAlert.SweetAlertDialog;

class FirstRunDismissListener implements SweetAlertDialog.OnSweetClickListener {

    final HomeNotDownloadDialogListener parent;

    FirstRunDismissListener(HomeNotDownloadDialogListener sweetClickListenerParent) {
        parent = sweetClickListenerParent;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        parent.activity.prefsEditor.putBoolean("isFirst", false).commit();
        sweetAlertDialog.dismissWithAnimation();
    }
}
