/*
 * Shows the shared AdHelper.downloads list as a grid of square thumbnails, each a third of the
 * screen wide. Item count and binding both read that same list, so whoever changes it must call
 * notifyDataSetChanged before the next bind. Each holder's click listener is attached once, when
 * the holder is created, and reads the static context that the latest constructor stored here.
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
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.GridImageViewHolder> {


    /**
     * Static and overwritten by each new adapter; GridImageClickListener uses it for toasts and
     * starting the preview.
     */
    static Context context;


    public GridImageAdapter(Context context){

        // Writes the static field, so building a second adapter redirects the click listeners of
        // every earlier grid to the new context.
        this.context = context;

    }

    @Override
    public int getItemCount() {

        return AdHelper.downloads.size();
    }

    @Override
    public void onBindViewHolder(GridImageViewHolder holder, int position) {

        // Integer division keeps the cells square and equal. For example, a 1080 px screen gives
        // 360 px cells, and 1081 px also gives 360.
        int widthRow = AdHelper.getScreenWidth()/3 ;

        holder.container.setLayoutParams(new ViewGroup.LayoutParams(widthRow, widthRow));

        // The path of the item at this position goes to Glide. centerCrop fills the square cell,
        // and DiskCacheStrategy.ALL keeps both the source and the resized result in the disk
        // cache.
        RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(context).load(AdHelper.downloads.get(position).path);
        requestBuilder.apply(new com.bumptech.glide.request.RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL));
        requestBuilder.into(holder.image);
    }

    @Override
    public GridImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false applies the parent's layout params without attaching
        // the view, because RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_custom_image, parent, false);

        return new GridImageViewHolder(itemView);
    }

    /**
     * The listener keeps the holder rather than a position, so a recycled holder reports its
     * current position when tapped.
     */
    public static class GridImageViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        FrameLayout container;


        public GridImageViewHolder(View itemView) {
            super(itemView);
            image= itemView.findViewById(R.id.image_drawee);
            container=itemView.findViewById(R.id.flGridRowCell);
            // Each grid adapter has its own listener: this grid uses GridImageClickListener, and the
            // round adapter uses RoundImageClickListener.
            container.setOnClickListener(new GridImageClickListener(GridImageViewHolder.this));
        }
    }

}
