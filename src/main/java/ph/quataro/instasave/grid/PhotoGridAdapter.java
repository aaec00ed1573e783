/*
 * Shows album photos as square cells, each a third of the screen width, numbered in reverse so the
 * last path shows 1. selectedPosition drives the highlight: the selected cell, the cells after it
 * and the cells before it each get their own color. Clicks go to a PhotoCellClickListener built
 * once per holder with that holder and this adapter.
 */
package ph.quataro.instasave.grid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import ph.quataro.instasave.R;

public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {

    private Context context;
    // Media file paths
    List<String> paths;
    /**
     * Defaults to 0; LoadPhotosTask sets it to the last index before attaching the adapter.
     */
    int selectedPosition = 0;
    int screenWidth;

    public PhotoGridAdapter(Context context, List<String> paths, int screenWidth) {
        this.paths = paths;
        this.context = context;
        this.screenWidth = screenWidth;
    }

    @Override
    public int getItemCount() {
        return (paths != null) ? paths.size() : 0;
    }

    // Create a view holder
    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without a parent, so the cell size is set explicitly right after.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_grid, null);
        PhotoViewHolder photoViewHolder = new PhotoViewHolder(v);
        // Integer division: a 1080 px width gives 360 px cells, and a 1081 px width also gives
        // 360.
        int cellSize = screenWidth / 3;
        photoViewHolder.cell.setLayoutParams(new FrameLayout.LayoutParams(cellSize, cellSize));
        return photoViewHolder;
    }

    /**
     * Only stores the value; bound views keep their old colors until the adapter is notified or
     * rebinds them.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    // Dynamically update the contents
    @Override
    public void onBindViewHolder(PhotoViewHolder viewHolder, int position) {
        RequestBuilder<Drawable> request = Glide.with(context).load(paths.get(position));
        // Glide decodes a 30 dp square thumbnail scaled to fit, and caches both the source and the
        // resized result on disk.
        request.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(MediaHelper.dpToPx(30), MediaHelper.dpToPx(30)).fitCenter());
        request.into(viewHolder.image);

        // The number counts down from the end: with 9 paths, position 0 shows 9 and position 8
        // shows 1.
        viewHolder.numberText.setText("" + (paths.size() - position));

        // Highlight selected cell
        if (selectedPosition == position)
            viewHolder.background.setBackgroundColor(context.getResources().getColor(R.color.selectgrid));
        else if (selectedPosition < position)
            viewHolder.background.setBackgroundColor(context.getResources().getColor(R.color.selected));
        else
            viewHolder.background.setBackgroundColor(context.getResources().getColor(R.color.normal));
    }

    // media item view holder
    class PhotoViewHolder extends RecyclerView.ViewHolder {
        protected ImageView image;
        protected TextView numberText;
        LinearLayout background;
        FrameLayout cell;

        public PhotoViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.img);
            numberText = (TextView) v.findViewById(R.id.txtNumber);
            background = (LinearLayout) v.findViewById(R.id.lay_trans);
            cell = (FrameLayout) v.findViewById(R.id.cell);
            // The listener is attached once per holder rather than on each bind, so the same
            // listener serves every position the holder is later bound to.
            cell.setOnClickListener(new PhotoCellClickListener(this, PhotoGridAdapter.this));
        }
    }
}
