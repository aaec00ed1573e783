/*
 * Dialog button handler that asks for read and write external storage at runtime with request code
 * 1.
 */
package ph.quataro.instasave;

import android.content.DialogInterface;
import android.os.Build;

class PermissionRequestListener implements DialogInterface.OnClickListener {

    final HomeActivity activity;

    PermissionRequestListener(HomeActivity homeActivity) {
        activity = homeActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Runtime permission requests exist only from API 23, so older versions skip the request;
        // there these permissions are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        }
    }
}
