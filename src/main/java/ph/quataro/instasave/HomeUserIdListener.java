/*
 * Receives OneSignal's user id and push registration id once they are available, and only writes
 * them to the debug log under the tag "UserId Noti".
 */
package ph.quataro.instasave;

import android.util.Log;

import com.onesignal.OneSignal;

class HomeUserIdListener implements OneSignal.IdsAvailableHandler {

    final HomeActivity activity;

    HomeUserIdListener(HomeActivity homeActivity) {
        activity = homeActivity;
    }

    @Override
    public void idsAvailable(String userId, String registrationId) {
        Log.d("UserId Noti", userId + " : " + registrationId);
    }
}
