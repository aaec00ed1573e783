/*
 * Keeps the call-to-action shake going: each time the animation ends, it posts a
 * ButtonAnimationRunnable that starts it again after 5 seconds.
 */
package ph.quataro.instasave.util;

import android.os.Handler;
import android.view.animation.Animation;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

final class ShakeAnimationListener implements Animation.AnimationListener {
    final UnifiedNativeAdView view;
    final Animation animation;

    ShakeAnimationListener(UnifiedNativeAdView unifiedNativeAdView, Animation animation) {
        view = unifiedNativeAdView;
        this.animation = animation;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // new Handler() binds to the calling thread's looper, which for animation callbacks is the
        // UI thread.
        new Handler().postDelayed(new ButtonAnimationRunnable(this), 5000);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
