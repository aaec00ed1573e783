/*
 * A deferred task that shows the about dialog built by MyDownloadActivity, using that same
 * activity as the dialog's host window.
 */
package ph.quataro.instasave;

class AboutDialogRunnable implements Runnable {

    final MyDownloadActivity activity;

    AboutDialogRunnable(MyDownloadActivity myDownloadActivity) {
        activity = myDownloadActivity;
    }

    @Override
    public void run() {
        // Skips showing the dialog once the activity is finishing.
        if (!activity.isFinishing()) {
            activity.buildAboutConfig().show(activity);
        }
    }
}
