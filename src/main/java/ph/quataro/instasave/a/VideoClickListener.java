package ph.quataro.instasave.a;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import ph.quataro.instasave.VideoPreviewActivity;
import ph.quataro.instasave.util.AdHelper;

/**
 * Opens the video player for a tapped cell, reading AdHelper.videos rather than the image
 * list.
 */
class VideoClickListener implements View.OnClickListener {

    final VideoGridAdapter.VideoViewHolder holder;

    VideoClickListener(VideoGridAdapter.VideoViewHolder holder) {
        this.holder =holder;
    }

    @Override
    public void onClick(View v) {
        // An empty path leaves nothing to play, so only a toast is shown.
        if(AdHelper.videos.get(holder.getAdapterPosition()).path.toString().equalsIgnoreCase("")){
            Toast.makeText(VideoGridAdapter.context, "Video not loaded", Toast.LENGTH_SHORT).show();
        }else {

            Intent intent = new Intent(VideoGridAdapter.context, VideoPreviewActivity.class);
            // The index goes through the static currentVideoIndex, and showInterstitial runs before the
            // player starts.
            AdHelper.currentVideoIndex = holder.getAdapterPosition();
            AdHelper.showInterstitial();
            VideoGridAdapter.context.startActivity(intent);

        }
    }
}
