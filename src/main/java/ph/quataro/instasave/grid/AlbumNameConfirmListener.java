/*
 * Confirm button of the album-name dialog: a non-empty name creates the album and shows the
 * keyboard again, while an empty name only shows a toast.
 */
package ph.quataro.instasave.grid;

import android.content.DialogInterface;
import android.widget.Toast;

import ph.quataro.instasave.customview.MobEditView;

class AlbumNameConfirmListener implements DialogInterface.OnClickListener{

    final MobEditView nameInput;
    final CreateGridActivity activity;

    AlbumNameConfirmListener(CreateGridActivity source, MobEditView edit)
    {
        activity = source;
        nameInput = edit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is cancelled before the name is checked, so it closes even when the name is
        // empty and the toast appears.
        dialog.cancel();
        if(nameInput.getText().length() > 0){
            activity.createAlbum(nameInput.getText().toString());
            CreateGridActivity.showKeyboard(activity);
            dialog.dismiss();
        }else{
            Toast.makeText(activity, "Enter Your Album Name!", Toast.LENGTH_SHORT).show();
        }
    }
}
