/*
 * Cancel button of the album delete dialog; it only dismisses the dialog with its animation and
 * leaves the album and list untouched.
 */
package ph.quataro.instasave.grid;

import cn.pedant.SweetAlert.SweetAlertDialog;

class CancelDeleteListener implements SweetAlertDialog.OnSweetClickListener {

    final AlbumAdapter adapter;
    CancelDeleteListener(AlbumAdapter source)
    {
        adapter = source;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();
    }
}
