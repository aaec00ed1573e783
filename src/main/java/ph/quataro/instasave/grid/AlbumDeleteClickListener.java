/*
 * Opens the delete confirmation for the tapped album row and builds the album's folder path under
 * external storage from the album name.
 */
package ph.quataro.instasave.grid;

import android.os.Environment;
import android.view.View;

class AlbumDeleteClickListener implements View.OnClickListener {
    final AlbumAdapter adapter;
    final AlbumAdapter.AlbumViewHolder holder;
    AlbumDeleteClickListener(AlbumAdapter.AlbumViewHolder holder, AlbumAdapter source)
    {
        this.holder = holder;                                  adapter = source;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time and passed on unchanged, so the confirm step removes
        // that same list entry.
        Album album = adapter.albums.get(holder.getAdapterPosition());
        String albumPath = Environment.getExternalStorageDirectory().toString() + "/PInstaSave/9Grid Albums/" + album.getName();
        adapter.showDeleteDialog(adapter.context, albumPath, holder.getAdapterPosition());
    }
}
