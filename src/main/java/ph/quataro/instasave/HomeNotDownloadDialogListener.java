/*
 * Confirm handler for a first dialog: it dismisses that dialog with animation, then opens a
 * warning that media from private Instagram accounts cannot be downloaded. The warning's confirm
 * button uses FirstRunDismissListener, which reaches HomeActivity's preferences through this
 * listener's activity field.
 */
package ph.quataro.instasave;

import cn.pedant.SweetAlert.SweetAlertDialog;

class HomeNotDownloadDialogListener implements SweetAlertDialog.OnSweetClickListener {

    final HomeActivity activity;

    HomeNotDownloadDialogListener(HomeActivity homeActivity) {
        activity = homeActivity;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();
        new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE).setTitleText("Image/Video Not Download?").setContentText("If Instagram accounts is private then our app can't download that images/videos.\nSo, Don't give us a negative review for that.\nWelcome to our app!").setConfirmText("Yes, I Got It!").setConfirmClickListener(new FirstRunDismissListener(HomeNotDownloadDialogListener.this)).show();
    }
}
