/*
 * Image tab of the downloads screen. If AdHelper.downloads already holds items, the grid is built
 * from them straight away and no query runs. Otherwise the empty view is shown and LoadImagesTask
 * runs. The task clears the list on the UI thread, fills it from MediaStore in the background, and
 * then shows either the grid or the empty view. The fragment registers as MyDownloadActivity's
 * image back listener only on the already-loaded path, and onBack drops that registration after
 * one refresh.
 */
package ph.quataro.instasave.b;

import android.content.Context;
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import ph.quataro.instasave.MyDownloadActivity;
import ph.quataro.instasave.R;
import ph.quataro.instasave.util.AdHelper;
import ph.quataro.instasave.util.ImageItem;

public class ImagesFragment extends Fragment implements MyDownloadActivity.ImageBackListener {

    RecyclerView recyclerView;

    /**
     * Static, so onResume() can refresh whichever adapter was built last.
     */
    static ph.quataro.instasave.a.GridImageAdapter imageAdapter;

    /**
     * Reassigned on each load and closed at the end of loadImages.
     */
    Cursor cursor;
    LinearLayout emptyView;

    public static ImagesFragment newInstance() {
        return new ImagesFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stays null until some load has built a grid, so resuming an empty tab does nothing.
        if(imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
       }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.imagefragment, container, false);


        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        // A banner ad loads into the layout with a default request each time the view is created.
        mAdView.loadAd(new AdRequest.Builder().build());

        recyclerView=view.findViewById(R.id.rc_image);

        emptyView=view.findViewById(R.id.noDataFound);
        try {
            // A non-empty list from an earlier load is shown as it is, so images saved since then
            // appear only after the list is emptied and reloaded.
            if (AdHelper.downloads.size() > 0) {
                // Three spans with vertical scrolling turned off. This path alone uses the
                // non-scrolling manager.
                NonScrollingGridLayoutManager layoutManager = new NonScrollingGridLayoutManager(getActivity(), 3);
                ((MyDownloadActivity) MyDownloadActivity.getAppContext()).setImageBackListener(this);
                // Replaces the static adapter, so onResume refreshes this grid from now on.
                imageAdapter = new ph.quataro.instasave.a.GridImageAdapter(getActivity());
                recyclerView.setAdapter(imageAdapter);
                recyclerView.setLayoutManager(layoutManager);

            }else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                // The grid is filled later by onPostExecute; until then the empty view stays
                // visible.
                new LoadImagesTask().execute();
            }
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }
        return view;
    }
    @Override
    public void onBack() {
        // The decoration refresh runs on the UI thread, then the listener is cleared, so each
        // registration triggers at most one refresh.
        getActivity().runOnUiThread(new ImageRefreshRunnable(ImagesFragment.this));
        MyDownloadActivity.clearImageBackListener();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * AsyncTask calls onPreExecute on the UI thread, then doInBackground on a worker, then
     * onPostExecute back on the UI thread. The list is therefore reset before it is filled, and
     * read only after filling ends.
     */
    public class LoadImagesTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute, so it spans the whole query.
         */
        SweetAlertDialog progressDialog;
        @Override
        protected Boolean doInBackground(Void... params) {
            // The folder name must equal a MediaStore bucket_display_name exactly for any image to
            // match.
            loadImages("PInsta Image");
            return true;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progressDialog=new SweetAlertDialog(getActivity(),SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(getActivity().getResources().getColor(R.color.colorPrimary));
            progressDialog.setTitleText("Loading");
            // Not cancelable, so the spinner stays up until the results are shown.
            progressDialog.setCancelable(false);

            progressDialog.show();

            // The list is reset before the worker adds to it, so repeated loads do not duplicate
            // entries, and a null list is created first.
            if (AdHelper.downloads ==null){
                AdHelper.downloads = new ArrayList<ph.quataro.instasave.util.ImageItem>();
            }else {
                AdHelper.downloads.clear();
            }
        }

        @Override
        protected void onPostExecute(Boolean Succeed) {
            super.onPostExecute(Succeed);
            // A fragment that has left its activity while the query ran has nothing to show.
            if (getActivity() == null) {
                return;
            }
            // Dismissed only after the activity check, so a detached fragment never touches the
            // dialog.
            progressDialog.dismiss();


            if (AdHelper.downloads.size() > 0) {

                // A plain scrolling GridLayoutManager, unlike the already-loaded path in
                // onCreateView.
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);

                imageAdapter = new ph.quataro.instasave.a.GridImageAdapter(getActivity());
                recyclerView.setAdapter(imageAdapter);
                recyclerView.setLayoutManager(layoutManager);
                // This reverses the visibility that onCreateView set before the load.
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

            }else {

                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    // loads the images of the given gallery folder
    private void loadImages(String folderName)
    {
        // The ? is bound to param, so the folder name never has to be escaped into the SQL.
        String searchParams = "bucket_display_name = ? ";

        String[] param = {folderName};
        // Newest first, so index 0 is the most recently added image.
        String sort = MediaStore.Images.Media.DATE_ADDED + " DESC";

        // A null projection returns every column, and each column used is looked up by name below.
        cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, searchParams, param, sort);

        if(cursor.getCount()>0)
        {
            // The cursor starts before the first row, so moving next once per pass visits each row
            // in sort order.
            for(int i=0; i<cursor.getCount(); i++)
            {
                cursor.moveToNext();

                String id=cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                String filePath=cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                String filename=cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE));

                // Each row becomes one ImageItem holding its id, file path and title, appended in
                // query order.
                ImageItem imageItem=new ImageItem(id,filePath,filename);
                AdHelper.downloads.add(imageItem);
            }
        }
        // Closed here even when no rows matched.
        cursor.close();
    }

    /**
     * Overrides canScrollVertically() to return false. It is used only when the list was already loaded.
     */
    private static class NonScrollingGridLayoutManager extends GridLayoutManager {
        public NonScrollingGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }
        @Override
        public boolean canScrollVertically() {
            // Returning false stops the grid itself from scrolling vertically.
            return false;
        }
    }
}
