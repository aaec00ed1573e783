/*
 * Posted with a delay from GridShareActivity.onCreate; it shows a freshly built about-config
 * unless the activity is already finishing.
 */
package ph.quataro.instasave.grid;

class ShareDelayedTask implements Runnable {
    final GridShareActivity activity;
    ShareDelayedTask(GridShareActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.buildAboutConfig().show(activity);
        }
    }
}
