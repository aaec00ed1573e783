/*
 * Dialog confirm handler that starts the activity's inner DeleteVideoTask, built through the held
 * activity and given the clicked dialog.
 */
package ph.quataro.instasave;

import cn.pedant.SweetAlert.SweetAlertDialog;

class ConfirmClickListener implements SweetAlertDialog.OnSweetClickListener {

    final VideoPreviewActivity activity;

    ConfirmClickListener(VideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(SweetAlertDialog sDialog) {

        activity.new DeleteVideoTask(sDialog).execute();
    }
}
