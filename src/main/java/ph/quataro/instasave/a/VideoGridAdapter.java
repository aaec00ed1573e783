/*
 * Shows AdHelper.videos as a grid of thumbnails, three per screen width, each with a play icon.
 * Cell size and icon visibility do not depend on position, so they are set once per holder in
 * onCreateViewHolder. Binding then only loads the thumbnail. Taps go to VideoClickListener, which
 * uses the static context that the latest constructor stored.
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

@SuppressLint("DefaultLocale")
public class VideoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {



    static Context context;


    public VideoGridAdapter(Context context){

        this.context = context;

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the grid shows nothing instead of throwing.
        return  AdHelper.videos != null ?  AdHelper.videos.size() : 0;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_custom_image, parent, false);
        VideoGridAdapter.VideoViewHolder holder = new VideoViewHolder(view);

        // The row layout is the one the image grid uses, so the play icon has to be switched on
        // here to mark the cell as a video.
        holder.playIcon.setVisibility(View.VISIBLE);

        int widthRow = AdHelper.getScreenWidth()/3 ;

        // Sized once per holder. A 1080 px screen gives 1080 / 3 = 360 px square cells, which
        // recycled holders keep.
        holder.container.setLayoutParams(new FrameLayout.LayoutParams(widthRow, widthRow));

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderV, int position) {
        // The adapter is typed over RecyclerView.ViewHolder, and this cast holds because
        // onCreateViewHolder only ever creates VideoViewHolder.
        VideoViewHolder holder=(VideoViewHolder) holderV;

        // Glide gets the video's file path and draws a frame of it as the thumbnail,
        // center-cropped to the square.
        RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(context).load(AdHelper.videos.get(position).path);
        requestBuilder.apply(new com.bumptech.glide.request.RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL));
        requestBuilder.into(holder.image);
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView image,playIcon;
        FrameLayout container;

        public VideoViewHolder(View view) {
            super(view);
            image=view.findViewById(R.id.image_drawee);
            playIcon=view.findViewById(R.id.playicon);
            container=view.findViewById(R.id.flGridRowCell);
            container.setOnClickListener(new VideoClickListener(VideoViewHolder.this));
        }
    }

}
