/*
 * Sets HomeActivity.backPressedOnce back to false whenever a handler or caller runs it.
 */
package ph.quataro.instasave;

class ClearFlagRunnable implements Runnable {

    final HomeActivity activity;

    ClearFlagRunnable(HomeActivity homeActivity) {
        activity = homeActivity;
    }

    @Override
    public void run() {
        activity.backPressedOnce = false;
    }
}
