/*
 * Loads the sticker asset at the given index into MediaHelper.cachedBitmap off the UI thread, then
 * either adds it as a sticker or shows a retry toast.
 */
package ph.quataro.instasave.grid;

import android.os.AsyncTask;
import android.widget.Toast;

class LoadAssetTask extends AsyncTask<Void, Void, Void> {
    final int position;
    final CreateGridActivity activity;

    LoadAssetTask(CreateGridActivity source, int pos)
    {
        position = pos;
        activity = source;
    }
    @Override
    protected Void doInBackground(Void... voids) {

        String assetSticker = activity.stickerPaths[position];
        MediaHelper.cachedBitmap = CreateGridActivity.loadAssetBitmap(activity, assetSticker.replace("file:///android_asset/", ""));

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The result comes back through the shared static field, so a null value there is the only
        // failure signal.
        if(MediaHelper.cachedBitmap != null)
        {
            activity.addSticker();
        }else{
            Toast.makeText(activity, "Try Again to select Your " + " !", Toast.LENGTH_SHORT).show();
        }
    }
}
