/*
 * Confirm button of the delete dialog: it starts a DeleteAlbumTask carrying the adapter, row
 * position and album path captured when the dialog was shown.
 */
package ph.quataro.instasave.grid;

import cn.pedant.SweetAlert.SweetAlertDialog;

class ConfirmDeleteListener implements SweetAlertDialog.OnSweetClickListener {

    final int position;
    final AlbumAdapter adapter;
    final String albumPath;

    ConfirmDeleteListener(AlbumAdapter source, int pos, String path)
    {
        adapter = source;
        position = pos;
        albumPath = path;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        new DeleteAlbumTask(this, sweetAlertDialog).execute();
    }
}
