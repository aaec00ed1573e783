/*
 * Runs listGridPhotos for the activity's album on a background thread, then binds the result to
 * the grid on the main thread. photoPaths is written in doInBackground and read in onPostExecute,
 * and AsyncTask runs these two in that order.
 */
package ph.quataro.instasave.grid;

import android.os.AsyncTask;
import android.widget.Toast;

class LoadPhotosTask extends AsyncTask<Void, Void, Void> {
        final GridShareActivity activity;

        LoadPhotosTask(GridShareActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... v) {
            // With a null albumPath, photoPaths keeps the empty list set in onCreate, so
            // onPostExecute shows the No Album toast.
            if (activity.albumPath != null) {
                activity.photoPaths = activity.listGridPhotos(activity.albumPath);
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (activity.photoPaths.size() > 0) {
                activity.photoAdapter = new PhotoGridAdapter(activity, activity.photoPaths, activity.screenWidth);
                // Selects the last index; for example, 9 photos select position 8, which
                // PhotoGridAdapter labels 1.
                activity.photoAdapter.setSelectedPosition(activity.photoPaths.size() - 1);
                activity.gridView.setAdapter(activity.photoAdapter);
                activity.adapterReady = true;
                Toast.makeText(activity, "Tap on Sequence to Share On Instagram!", Toast.LENGTH_SHORT).show();
            }
            else Toast.makeText(activity, "No Album Found!", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
