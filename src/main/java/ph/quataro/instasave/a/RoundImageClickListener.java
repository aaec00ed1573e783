/*
 * Handles a tap on one grid thumbnail. It looks up the item at the holder's current adapter
 * position in AdHelper.downloads. When that item's path is empty it only warns with a toast;
 * otherwise it stores the position in AdHelper.currentImageIndex and starts the preview screen
 * from the static RoundImageAdapter.context.
 */
package ph.quataro.instasave.a;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import ph.quataro.instasave.ImagePreviewActivity;
import ph.quataro.instasave.util.AdHelper;

/**
 * Opens the image preview for a tapped thumbnail in RoundImageAdapter's grid, reading the item
 * from the shared AdHelper.downloads list.
 */
class RoundImageClickListener implements View.OnClickListener {

    final RoundImageAdapter.RoundImageViewHolder holder;

    RoundImageClickListener(RoundImageAdapter.RoundImageViewHolder holder){
        this.holder= holder;
    }

    @Override
    public void onClick(View v) {
        // An empty path leaves nothing to preview, so only a toast is shown.
        if(AdHelper.downloads.get(holder.getAdapterPosition()).path.toString().equalsIgnoreCase("")){
            Toast.makeText(RoundImageAdapter.context, "Image Can't loaded!", Toast.LENGTH_SHORT).show();
        }else {
                Intent intent = new Intent(RoundImageAdapter.context, ImagePreviewActivity.class);
                // The chosen index goes through this static field because the intent carries no
                // extras.
                AdHelper.currentImageIndex = holder.getAdapterPosition();
                // The index is written before the activity starts, so it is already in place when
                // the preview screen comes up.
                RoundImageAdapter.context.startActivity(intent);
        }
    }
}
