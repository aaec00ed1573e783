/*
 * Crops one tile out of a bitmap in the background and writes it as a JPEG into the activity's
 * album folder, then registers the file with the media store.
 */
package ph.quataro.instasave.grid;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;

class SaveGridImageTask extends AsyncTask<Void, Void, Void>{
    final CreateGridActivity activity;
    final Bitmap bitmap;
    final int cropX;
    final int cropY;
    final int cropWidth;
    final int cropHeight;

    SaveGridImageTask(CreateGridActivity source, Bitmap bitmap, int bmpX, int bmpY, int bmpW, int bmpH)
    {
        activity = source;
        this.bitmap = bitmap;
        cropX = bmpX;
        cropY = bmpY;
        cropWidth = bmpW;
        cropHeight = bmpH;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // Increments the activity's shared tile counter before the file is opened, so tiles
            // are numbered from 1 and the third save writes 9Grid_3.jpg; a failed write still uses
            // up its number.
            File file = new File(activity.albumPath, "9Grid_" + (++activity.savedTileCount) + ".jpg");

            FileOutputStream out = new FileOutputStream(file);
            try {
                // The crop rectangle must lie inside the bitmap for createBitmap to succeed, and
                // JPEG quality 100 is the highest setting.
                Bitmap.createBitmap(bitmap, cropX, cropY, cropWidth, cropHeight)
                        .compress(Bitmap.CompressFormat.JPEG, 100, out);

                MediaHelper.addToMediaStore(activity, file, "image/*");

                out.flush();
            } finally {
                out.close();
            }

        } catch (Exception e) {
            // Any failure, including a crop outside the bitmap, is only logged, and the task still
            // returns normally.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
