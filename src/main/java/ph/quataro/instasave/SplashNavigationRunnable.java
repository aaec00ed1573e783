/*
 * Picks the screen after the splash: if the isHelpshow preference is not yet true it opens
 * HelpActivity, otherwise HomeActivity. Only the home path finishes the splash; the help path
 * returns early and leaves the splash on the back stack.
 */
package ph.quataro.instasave;

import android.content.Intent;

class SplashNavigationRunnable implements Runnable {

    final SplashActivity activity;

    SplashNavigationRunnable(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public void run() {
        if (!activity.prefs.getBoolean("isHelpshow", false)) {
            activity.startActivity(new Intent(activity.getApplicationContext(), HelpActivity.class));
            return;
        }
        activity.startActivity(new Intent(activity.getApplicationContext(), HomeActivity.class));
        activity.finish();
    }
}
