/*
 * Lists albums in a RecyclerView, with each row showing the album name. While the device is
 * online, every third row after the first also gets a container that a native ad is loaded into.
 * Deletion runs from a row's delete button, through a confirmation dialog, to a background task
 * that calls deleteRecursively. Tapping a row's card opens the share screen. The albums list is
 * shared with those listeners, which read and remove entries by adapter position.
 */
package ph.quataro.instasave.grid;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import ph.quataro.instasave.R;
import ph.quataro.instasave.customview.MobTextView;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    /**
     * Backing list, also read and modified by the click listeners and DeleteAlbumTask; a null list
     * counts as zero rows.
     */
    List<Album> albums;

    Context context;
    private int itemLayout;
    int adViewType = 0;
    int itemViewType = 1;

    public AlbumAdapter(List<Album> albumList, int itemLayout, Context context)
    {
        albums = albumList;
        this.itemLayout = itemLayout;
        this.context = context;
    }

    /**
     * The context parameter is not used, because the dialog is built on the adapter's own context;
     * pos and albumPath are captured by ConfirmDeleteListener for the later deletion.
     */
    public void showDeleteDialog(Context context, final String albumPath, final int pos)
    {
        new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Are you sure?")
                .setContentText("Won't be able to recover this file!")
                .setConfirmText("Yes, Delete it!").setCancelText("Opps!No")
                .setCancelClickListener(new CancelDeleteListener(this))
                .setConfirmClickListener(new ConfirmDeleteListener(this, pos, albumPath))
                .show();
    }

    /**
     * Removes the directory's direct children, unregistering each from the media store before it
     * is deleted, then deletes the path itself; entries inside subdirectories are not visited, and
     * a plain file skips straight to the final delete.
     */
    void deleteRecursively(String path)
    {
        File fileOrDirectory = new File(path);
        if (fileOrDirectory.isDirectory())
        {
            File[] files = fileOrDirectory.listFiles();
            // listFiles returns null when the directory cannot be listed, and in that case only
            // the final delete runs.
            if(files != null) {
                for (int i = 0; i < files.length; ++i) {
                    if (files[i].exists()) {
                        MediaHelper.removeFromMediaStore(context, files[i], "image/*");
                        files[i].delete();
                    }
                }
            }
        }

        fileOrDirectory.delete();
    }

    @Override
    public int getItemCount() {
        return this.albums == null ? 0 : this.albums.size();
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {

        // Ad rows are bound here as well and show the album at their own position, because
        // positions index albums directly.
        Album album = this.albums.get(position);
        holder.nameText.setText(album.getName());

    }

    // While online, every third row after the first is an ad row.
    @Override
    public int getItemViewType(int position) {
        // Offline, every row is a plain item. Online example: positions 0 to 7 give item, item,
        // item, ad, item, item, ad, item.
        if (!MediaHelper.isNetworkAvailable(context)) {
            return itemViewType;
        }

        if (position % 3 == 0 && position != 0) {
            return adViewType;
        }
        return itemViewType;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        AlbumViewHolder vh;
        // An ad row is the normal album row with a centred RelativeLayout added to its ad
        // container, and GridNativeAdListener later places the loaded ad in that layout.
        if (viewType == adViewType) {
            final RelativeLayout adContainerLayout = new RelativeLayout(context);
            adContainerLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));

            final RelativeLayout.LayoutParams centeredParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            centeredParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            AdLoader adLoader = new AdLoader.Builder(context, context.getResources().getString(R.string.nt))
                    .forUnifiedNativeAd(new GridNativeAdListener(this, adContainerLayout))
                    .build();

                AdRequest.Builder builder = new AdRequest.Builder();

                builder.addTestDevice("55EBF8DA4F1919E155C7CE98BE053BA3");

                adLoader.loadAd(builder.build());

                vh = new AlbumViewHolder(LayoutInflater.from(context).inflate(R.layout.item_album, parent, false));
                // Connectivity is checked a second time here; if it dropped after getItemViewType,
                // the ad load still runs but its layout is never attached.
                if (MediaHelper.isNetworkAvailable(context)) {

                    vh.adContainer.setVisibility(View.VISIBLE);
                    vh.adContainer.addView(adContainerLayout);
                }


            } else {

                vh = new AlbumViewHolder(LayoutInflater.from(context).inflate(R.layout.item_album, parent, false));
            }


        return vh;
    }

    /**
     * Looks up the row's views and attaches the delete and share listeners once per holder; those
     * listeners read getAdapterPosition at click time, so a recycled holder still resolves its
     * current album.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public MobTextView nameText;
        public CircleImageView thumb;
        public CardView card;
        public ImageView deleteButton;

        public RelativeLayout adContainer;

        public AlbumViewHolder(View view) {
                super(view);
                adContainer = (RelativeLayout) view.findViewById(R.id.lay_ads);
            nameText = (MobTextView)view.findViewById(R.id.al_name);
            thumb = (CircleImageView)view.findViewById(R.id.al_thumb);
            card = (CardView)view.findViewById(R.id.card_view);
            deleteButton = (ImageView)view.findViewById(R.id.al_delete);

            deleteButton.setOnClickListener(new AlbumDeleteClickListener(this, AlbumAdapter.this));
            card.setOnClickListener(new AlbumShareClickListener(this, AlbumAdapter.this));
        }
    }
}
