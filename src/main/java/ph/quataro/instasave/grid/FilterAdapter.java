/*
 * Shows image thumbnails loaded by Glide from URI strings, and on a tap passes the chosen position
 * to the hosting CreateGridActivity. Each card carries its holder as a tag, so a single shared
 * click listener (the adapter itself) can recover the position. The context given to the
 * constructor must therefore be a CreateGridActivity, or the cast in onClick throws
 * ClassCastException.
 */
package ph.quataro.instasave.grid;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import ph.quataro.instasave.R;

/**
 * Image thumbnails; a tap loads the chosen one into CreateGridActivity
 */
public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    // application context
    private Context context;

    // image uris
    String[] filePaths;

    public FilterAdapter(Context context, String[] filePaths) {
        this.context = context;
        this.filePaths = filePaths;
    }

    @Override
    public int getItemCount() {
        // A null array yields an empty list rather than an exception.
        return (filePaths != null) ? filePaths.length : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflate the item view
        View itemView = LayoutInflater.from(context).inflate(R.layout.filter_row, parent, false);
        FilterViewHolder filterHolder = new FilterViewHolder(itemView);
        filterHolder.thumbnail = (ImageView) itemView.findViewById(R.id.ivframe);
        filterHolder.card = (CardView) itemView.findViewById(R.id.framelayout);
        return filterHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder filterHolder = (FilterViewHolder) holder;
        // The tag is reset on every bind because holders are recycled between positions; onClick
        // reads it back.
        filterHolder.card.setTag(filterHolder);
        filterHolder.card.setOnClickListener(this);

        // Each entry is parsed as a URI string, and Glide loads it into the thumbnail
        // asynchronously.
        Glide.with(context).load(Uri.parse(filePaths[position])).into(filterHolder.thumbnail);
    }

    @Override
    public void onClick(View v) {
        // getLayoutPosition gives the holder's position as currently laid out, which is the index
        // passed on to loadPhotoTile.
        FilterViewHolder filterHolder = (FilterViewHolder) v.getTag();
        ((CreateGridActivity) context).loadPhotoTile(filterHolder.getLayoutPosition());
        // Rebinds every row after the choice has been handed over.
        notifyDataSetChanged();
    }

    // view holder for the item view
    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        // preview image
        public ImageView thumbnail;

        public CardView card;
        // initialize the view holder
        public FilterViewHolder(View view) {
            super(view);
        }
    }
}
