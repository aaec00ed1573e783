/*
 * Static helpers used across screens: building a content or file URI for a file, adding or
 * removing a file in the media store, checking connectivity, and converting dp to pixels with the
 * system display density. The three static fields are slots for a bitmap and a path; none of the
 * methods here use them.
 */
package ph.quataro.instasave.grid;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class MediaHelper {
    public static Bitmap selectedStickerBitmap;
    public static Bitmap cachedBitmap;

    public static String cachedPath;


    // generate FileProvider uri compatible with N
    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return FileProvider.getUriForFile(context,
                    "ph.quataro.instasave.provider", file);
        return Uri.fromFile(file);
    }

    public static void addToMediaStore(Context context, File file, String type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (type.equals("video/*")) {
                ContentValues content = new ContentValues(4);
                content.put(MediaStore.Video.VideoColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
                content.put(MediaStore.Video.Media.MIME_TYPE, type);
                content.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
                ContentResolver resolver = context.getContentResolver();
                resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, content);
                return;
            } else if (type.equals("image/*")) {
                ContentValues content = new ContentValues(4);
                content.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
                content.put(MediaStore.Images.Media.MIME_TYPE, type);
                content.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                ContentResolver resolver = context.getContentResolver();
                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);
                return;
            }
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, getFileUri(context, file)));
        else context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, getFileUri(context, file)));
    }

    public static void removeFromMediaStore(Context context, File file, String type)
    {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
        {
            if (type.equals("video/*")) {
                String selection = MediaStore.Video.Media.DATA + "= ?";
                String[] selectionArgs = new String[] { file.getAbsolutePath() };
                final ContentResolver contentResolver = context.getContentResolver();
                contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
            }
            else {
                String selection = MediaStore.Images.Media.DATA + "= ?";
                String[] selectionArgs = new String[] { file.getAbsolutePath() };
                final ContentResolver contentResolver = context.getContentResolver();
                contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
            }
        }
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
            }
            else
                intent = new Intent(
                        Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file));
            context.sendBroadcast(intent);
        }
    }

    public static boolean isNetworkAvailable(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;

        // Returns true as soon as any network reports CONNECTED; a null list, or no connected
        // entry, gives false.
        NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    public static int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // The result is truncated, not rounded: 30 dp at density 2.75 is 82.5, returned as 82.
        return (int) (dp * density);
    }


}
