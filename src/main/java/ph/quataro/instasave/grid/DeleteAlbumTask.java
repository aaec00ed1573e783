/*
 * Deletes an album in stages: the row leaves the list on the UI thread, the files are removed in
 * the background, and the dialog closes afterwards.
 */
package ph.quataro.instasave.grid;

import android.os.AsyncTask;

import cn.pedant.SweetAlert.SweetAlertDialog;

class DeleteAlbumTask extends AsyncTask<Void, Void, Void> {
    final ConfirmDeleteListener confirmListener;
    final SweetAlertDialog dialog;

    DeleteAlbumTask(ConfirmDeleteListener listener, SweetAlertDialog dialog)
    {
        confirmListener = listener;
        this.dialog = dialog;
    }
    @Override
    protected Void doInBackground(Void... voids) {
        confirmListener.adapter.deleteRecursively(confirmListener.albumPath);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // A full refresh after deletion rebinds every row, because ad positions are computed from
        // row positions and shift when the count drops.
        confirmListener.adapter.notifyDataSetChanged();
        dialog.dismissWithAnimation();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so the row disappears at once even while
        // file deletion is still in progress.
        confirmListener.adapter.albums.remove(confirmListener.position);
        confirmListener.adapter.notifyItemRemoved(confirmListener.position);
    }
}
