/*
 * Starts the call-to-action shake again. ShakeAnimationListener posts this 5 seconds after each
 * shake ends.
 */
package ph.quataro.instasave.util;

import android.widget.Button;

class ButtonAnimationRunnable implements Runnable {
    final ShakeAnimationListener listener;

    ButtonAnimationRunnable(ShakeAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ((Button) listener.view.getCallToActionView()).startAnimation(listener.animation);
    }
}
