/*
 * Cancel button of the album-name dialog: it closes the dialog and brings the keyboard back
 * through CreateGridActivity.showKeyboard.
 */
package ph.quataro.instasave.grid;

import android.content.DialogInterface;

class AlbumNameCancelListener implements DialogInterface.OnClickListener {
    final CreateGridActivity activity;
    AlbumNameCancelListener(CreateGridActivity source)
    {
        activity = source;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        CreateGridActivity.showKeyboard(activity);
    }
}
