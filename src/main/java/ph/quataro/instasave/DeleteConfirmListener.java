/*
 * Confirm handler for the image delete dialog: it starts ImagePreviewActivity's DeleteImageTask
 * and passes in this same dialog, so the task works with the dialog the user just confirmed.
 */
package ph.quataro.instasave;

import cn.pedant.SweetAlert.SweetAlertDialog;

class DeleteConfirmListener implements SweetAlertDialog.OnSweetClickListener {

    final ImagePreviewActivity activity;

    DeleteConfirmListener(ImagePreviewActivity imagePreviewActivity) {
        activity = imagePreviewActivity;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        activity.new DeleteImageTask(sweetAlertDialog).execute(new Void[0]);
    }
}
