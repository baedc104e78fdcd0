/*
 * Serves as one animator update listener for three kinds of target, picked by the mode fixed at
 * construction and cast from the shared target object on every frame. Mode 0 drives a datalog
 * fling by passing each animated integer to the playback controls' seek. Mode 1 fades a drawer's
 * scrim. Any other mode copies the animated float into a view's alpha.
 */
package net.melmeza.melmeza.activity;

import android.animation.ValueAnimator;

import androidx.drawerlayout.widget.DrawerLayout;
import android.graphics.Color;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.animation.AnimationUtils;

public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object target;

    public AnimatorUpdateHandler(Object listener, int mode) {
        this.mode = mode;
        this.target = listener;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (mode) {
            case 0:
                DatalogGestureListener listenerLocal = (DatalogGestureListener) target;
                // Frames from an animator that the gesture listener no longer holds are ignored,
                // so a replaced fling stops seeking.
                if (listenerLocal.flingAnimator == animation) {
                    boolean active = listenerLocal.activity.dataController.seekByDelta(((Integer) animation.getAnimatedValue()).intValue());
                    // When the seek reports false, the listener's reference is cleared and the
                    // animator is ended, so no further frames seek.
                    if (!active) {
                        listenerLocal.flingAnimator = null;
                        animation.end();
                    }
                }
                break;
            case 1:
                // The scrim's alpha moves from the default scrim alpha towards 0 as the
                // animation's fraction advances (material's drawer scrim close animation).
                int scrimColor = ColorUtils.setAlphaComponent(-1728053248, AnimationUtils.lerp(Color.alpha(-1728053248), 0, animation.getAnimatedFraction()));
                ((DrawerLayout) target).setScrimColor(scrimColor);
                break;
            default:
                View g = (View) target;
                g.setAlpha(((Float) animation.getAnimatedValue()).floatValue());
        }
    }

}
