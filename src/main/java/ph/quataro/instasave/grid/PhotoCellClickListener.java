/*
 * Click handler for one grid cell; it reads the tapped position from its view holder at click
 * time.
 */
package ph.quataro.instasave.grid;

import android.view.View;

/**
 * Shares the tapped tile on Instagram and moves the selection to the cell before it, the next one
 * in the sequence; cells after the selection are shaded as done.
 */
class PhotoCellClickListener implements View.OnClickListener {
    final PhotoGridAdapter.PhotoViewHolder holder;
    final PhotoGridAdapter adapter;

    PhotoCellClickListener(PhotoGridAdapter.PhotoViewHolder holder, PhotoGridAdapter source) {
        this.holder = holder;
        adapter = source;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        GridShareActivity.shareToInstagram(adapter.paths.get(position));
        // Tapping the first cell passes -1 here.
        adapter.setSelectedPosition(position - 1);
        // Refreshes every cell, because the shading of all cells after the selection changes, not
        // only the tapped one.
        adapter.notifyDataSetChanged();
    }
}
