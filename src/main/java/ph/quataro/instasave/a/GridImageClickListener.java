/*
 * Handles a tap on a grid cell. It looks up the item at the holder's current adapter position in
 * AdHelper.downloads and shows a toast when that item's path text is empty. Otherwise it stores
 * the position in AdHelper.currentImageIndex and starts ImagePreviewActivity with the context that
 * GridImageAdapter last stored.
 */
package ph.quataro.instasave.a;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import ph.quataro.instasave.ImagePreviewActivity;
import ph.quataro.instasave.util.AdHelper;

class GridImageClickListener implements View.OnClickListener {

    final GridImageAdapter.GridImageViewHolder holder;

    GridImageClickListener(GridImageAdapter.GridImageViewHolder holder) {
        this.holder= holder;
    }

    @Override
    public void onClick(View v) {
        // The position is read at tap time, not at bind time, so it follows any reordering since
        // the last bind.
        if(AdHelper.downloads.get(holder.getAdapterPosition()).path.toString().equalsIgnoreCase("")){
            Toast.makeText(GridImageAdapter.context, "image not loaded", Toast.LENGTH_SHORT).show();
        }else {
                Intent intent = new Intent(GridImageAdapter.context, ImagePreviewActivity.class);
                // The index travels through the static AdHelper.currentImageIndex because the intent
                // carries no extras.
                AdHelper.currentImageIndex = holder.getAdapterPosition();
                // The index is already stored before this line, so the preview can read it as soon
                // as it starts.
                GridImageAdapter.context.startActivity(intent);
        }
    }
}
