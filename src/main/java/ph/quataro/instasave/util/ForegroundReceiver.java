/*
 * Handles the service's control broadcasts. "startforeground" does nothing, while "stopforeground"
 * stores "isEnabled" as false in the default preferences and then calls the service's shutdown.
 */
package ph.quataro.instasave.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class ForegroundReceiver extends BroadcastReceiver {
    final InstaSaveService service;

    ForegroundReceiver(InstaSaveService svc) {
        service = svc;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if( intent.getAction().equals(
                "startforeground") )
        {

        }
        else if( intent.getAction().equals(
                "stopforeground"))
        {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(service.getApplicationContext());
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("isEnabled", false);
            // commit writes synchronously, so the flag is already stored when shutdown runs.
            editor.commit();

            service.shutdown();
        }
    }
}
