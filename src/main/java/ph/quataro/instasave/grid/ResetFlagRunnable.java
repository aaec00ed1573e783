/*
 * Clears the activity's backPressedOnce flag when run, so the next back press counts as a first
 * press again.
 */
package ph.quataro.instasave.grid;

class ResetFlagRunnable implements Runnable {

    final CreateGridActivity activity;
    ResetFlagRunnable(CreateGridActivity source)
    {                                                           activity = source; }

    @Override
    public void run() {
        activity.backPressedOnce = false;
    }
}
