/*
 * Each time its view is created, it registers as MyDownloadActivity's video back listener and
 * starts LoadVideosTask. The task clears AdHelper.videos on the UI thread, fills it from
 * MediaStore in the background, and then builds the grid or shows the empty view. onResume
 * refreshes the last adapter built, and onBack refreshes decorations once and unregisters.
 */
package ph.quataro.instasave.b;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import ph.quataro.instasave.MyDownloadActivity;
import ph.quataro.instasave.R;
import ph.quataro.instasave.a.VideoGridAdapter;
import ph.quataro.instasave.util.AdHelper;
import ph.quataro.instasave.util.VideoItem;

/**
 * Shows the videos in the "PInsta Video" folder through AdHelper.videos. Unlike the image
 * tab, it reloads every time its view is created.
 */
public class VideosFragment extends Fragment implements MyDownloadActivity.VideoBackListener {

    RecyclerView recyclerView;
    /**
     * Static, so onResume() can refresh it; it stays null until a load finds videos.
     */
    static VideoGridAdapter videoAdapter;
    /**
     * Reassigned on each load and closed when loadVideos finishes.
     */
    Cursor cursor;
    LinearLayout emptyView;

    public static VideosFragment newInstance() {
        return new VideosFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes whatever adapter the last successful load created, even if this fragment
        // instance built none.
        if(videoAdapter != null) {
            videoAdapter.notifyDataSetChanged();
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.videofragment, container, false);

        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        // The banner ad loads with a default request on each view creation.
        mAdView.loadAd(new AdRequest.Builder().build());

        recyclerView=view.findViewById(R.id.rc_video);
        emptyView=view.findViewById(R.id.noDataFound);
        try {

            ((MyDownloadActivity) MyDownloadActivity.getAppContext()).setVideoBackListener(this);

            // Runs on every onCreateView, so coming back to the tab always rebuilds the list from
            // MediaStore.
            new VideosFragment.LoadVideosTask().execute();
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onBack() {
        // The refresh runs on the UI thread, then the listener is cleared, so each registration
        // triggers at most one refresh.
        getActivity().runOnUiThread(new VideoRefreshRunnable(VideosFragment.this));
         MyDownloadActivity.clearVideoBackListener();
    }


    /**
     * onPreExecute runs on the UI thread, doInBackground on a worker, and onPostExecute back on
     * the UI thread, in that order.
     */
    public class LoadVideosTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            loadVideos("PInsta Video");
            return true;
        }


        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Unlike the image task, this one expects AdHelper.videos to exist already, and it
            // only empties it before the worker appends.
            AdHelper.videos.clear();
        }

        @Override
        protected void onPostExecute(Boolean Succeed) {
            super.onPostExecute(Succeed);
            // A fragment that has left its activity while the query ran has nothing to show.
            if (getActivity() == null) {
                return;
            }

            // Non-empty results get a fresh adapter, which also becomes the one onResume
            // refreshes.
            if (AdHelper.videos.size() > 0) {

                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),3);
                videoAdapter = new VideoGridAdapter(getActivity());
                recyclerView.setAdapter(videoAdapter);
                recyclerView.setLayoutManager(layoutManager);

            }else {
                // Empty results hide the grid and show the placeholder view.
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    // method for get video from Gallery
    private void loadVideos(String folderName)
    {
        // The ? is bound to the folder name in param.
        String searchParams = "bucket_display_name = ? ";

        String[] param = {folderName};
        // Newest first, so index 0 is the latest video added.
        String sort = MediaStore.Video.Media.DATE_ADDED + " DESC";

        // A null projection returns all columns, and each needed one is looked up by name.
        cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, searchParams, param, sort);

        if(cursor.getCount()>0)
        {
            // One moveToNext per pass walks the rows from the first, in sort order.
            for(int i=0; i<cursor.getCount(); i++)
            {
                cursor.moveToNext();

                String id=cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                String filePath=cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                // MediaStore gives the duration in milliseconds, read here as text.
                String duration=cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                String filename=cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));

                // Each row becomes one VideoItem with its id, path, duration and title, appended
                // in query order.
                VideoItem videoItem=new VideoItem(id,filePath,duration,filename);
                AdHelper.videos.add(videoItem);
            }
        }
        // Closed even when no rows matched.
        cursor.close();
    }
}
