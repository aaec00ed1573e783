/*
 * Starts GridShareActivity for the tapped album and passes the album folder under external storage
 * as the albumpath extra.
 */
package ph.quataro.instasave.grid;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

class AlbumShareClickListener implements View.OnClickListener {
    final AlbumAdapter adapter;
    final AlbumAdapter.AlbumViewHolder holder;
    AlbumShareClickListener(AlbumAdapter.AlbumViewHolder holder, AlbumAdapter source)
    {
        this.holder = holder;                         adapter = source;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, GridShareActivity.class);
        // Uses the same path layout as AlbumDeleteClickListener: the storage root, then
        // PInstaSave/9Grid Albums, then the album name, for example .../9Grid Albums/Trip.
        intent.putExtra("albumpath", Environment.getExternalStorageDirectory().toString() + "/PInstaSave/9Grid Albums/" + adapter.albums.get(holder.getAdapterPosition()).getName());
        adapter.context.startActivity(intent);
    }
}
