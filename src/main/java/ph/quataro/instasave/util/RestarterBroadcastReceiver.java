/*
 * Starts InstaSaveService when the "isEnabled" preference is true and stops it otherwise, on any
 * broadcast that reaches this receiver; exceptions from either call are printed and swallowed.
 */
package ph.quataro.instasave.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class RestarterBroadcastReceiver extends BroadcastReceiver {
    SharedPreferences prefs;
    private int requestCode = 212;
    @Override
    public void onReceive(Context context, Intent intent) {

        // Preferences are read again on each broadcast, so a change to the flag takes effect on
        // the next one.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            if (prefs.getBoolean("isEnabled", false)) {
                Log.i(RestarterBroadcastReceiver.class.getSimpleName(), "Service START! Oooooooooooooppppssssss!!!!");
                context.startService(new Intent(context, InstaSaveService.class));
            }else {
                context.stopService(new Intent(context, InstaSaveService.class));
                Log.i(RestarterBroadcastReceiver.class.getSimpleName(), "Service STOP! Oooooooooooooppppssssss!!!!");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
