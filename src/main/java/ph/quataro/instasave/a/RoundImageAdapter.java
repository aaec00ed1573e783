/*
 * Binds the round thumbnails from the round_custom_image layout, which uses the same view ids as
 * the grid row. Each cell's FrameLayout gets a RoundImageClickListener when its holder is created,
 * and the context that every instance shares lives in a static field.
 */
package ph.quataro.instasave.a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.RequestBuilder;

import ph.quataro.instasave.R;
import ph.quataro.instasave.util.AdHelper;

/**
 * Small circle-cropped thumbnails in square cells, five per row, over the shared
 * AdHelper.downloads list; count and binding both index that list.
 */
@SuppressLint("DefaultLocale")
public class RoundImageAdapter extends RecyclerView.Adapter<RoundImageAdapter.RoundImageViewHolder> {


    /**
     * Static, so each constructor overwrites it for every RoundImageAdapter that already exists.
     */
    static Context context;


    public RoundImageAdapter(Context context){

        this.context = context;

    }

    @Override
    public int getItemCount() {
        return AdHelper.downloads.size();
    }

    @Override
    public void onBindViewHolder(RoundImageViewHolder holder, int position) {
        // One fifth of the screen minus a 4 dp margin. For example, on a 1080 px screen where
        // dpToPx(4) returns 8, the cells are 216 − 8 = 208 px square.
        int widthRow = AdHelper.getScreenWidth()/5 -  AdHelper.dpToPx(4);

        holder.container.setLayoutParams(new ViewGroup.LayoutParams(widthRow, widthRow));

        RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(context).load(AdHelper.downloads.get(position).path);
        // circleCrop cuts the image to a circle inside the square cell, and the disk cache holds
        // both the source and the result.
        requestBuilder.apply(new com.bumptech.glide.request.RequestOptions().circleCrop().diskCacheStrategy(DiskCacheStrategy.ALL));
        requestBuilder.into(holder.image);
    }

    @Override
    public RoundImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached here, because RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.round_custom_image, parent, false);

        return new RoundImageViewHolder(itemView);
    }

    public static class RoundImageViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        FrameLayout container;


        public RoundImageViewHolder(View itemView) {
            super(itemView);

            image= itemView.findViewById(R.id.image_drawee);
            container=itemView.findViewById(R.id.flGridRowCell);
            // The holder, not a position, goes to the listener, so taps resolve the holder's
            // current adapter position.
            container.setOnClickListener(new RoundImageClickListener(RoundImageViewHolder.this));
        }
    }

}
