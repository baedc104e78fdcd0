/*
 * Shows a pulsing hint and decides what happens when it is dismissed, in one of two modes fixed by
 * the constructor. buildAnimations gives the base class two fade-and-grow animators for the hinted
 * view. createGestureDetector reads input on the ModeSwitcher target in mode 0 and uses the base
 * detector in mode 1. On dismissal, mode 0 may delay or skip the base dismissal depending on
 * requests.g() and the switcher's overlay, while mode 1 re-enables the action's menu item first.
 */
package app.gesture;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;

import app.gauge.GaugeView;
import app.notification.DelayedRunnable;
import app.sensors.SwipeGestureDetector;
import app.sensors.ModeSwitcher;
import app.ui.util.AppUtils;

import com.bumptech.glide.manager.r_2;

import net.melmeza.melmeza.activity.MainActivity;

/**
 * Hint with two modes picked by constructor: mode 0 is bound to a ModeSwitcher and mode 1 to a
 * GaugeSelectAction; target holds the ModeSwitcher or the action to match, and every switch below
 * casts it by mode.
 */
public final class GestureHintItem extends OverlayHint {
    public final int mode;
    public final Object target;

    /**
     * swipeView goes to the base class as the hinted view while targetView becomes target;
     * ShowHintStep passes the same switcher for both.
     */
    public GestureHintItem(MainActivity mainActivity, r_2 holder, ModeSwitcher swipeView, ModeSwitcher targetView) {
        super(mainActivity, holder, swipeView, 0.0f);
        mode = 0;
        target = targetView;
    }

    public GestureHintItem(GaugeSelectAction action, MainActivity mainActivity, r_2 holder, GaugeView gaugeView) {
        super(mainActivity, holder, gaugeView, 0.0f);
        mode = 1;
        target = action;
    }

    @Override
    public final void buildAnimations(View view, ArrayList animations) {
        float[] scale = {0.75f, 1.0f};
        // Six alpha keyframes split the 300 ms run into five 60 ms steps: the view fades in over
        // the first 60 ms, stays opaque, and fades out over the last 60 ms, while its scale grows
        // linearly from 0.75 to 1.0.
        float[] alpha = {0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f};
        Animator pulse = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("Alpha", alpha), PropertyValuesHolder.ofFloat("ScaleX", scale), PropertyValuesHolder.ofFloat("ScaleY", scale)}).setDuration(300);
        // Only the first animator waits 1500 ms before starting; the second is otherwise identical
        // and has no delay of its own.
        pulse.setStartDelay(1500);
        animations.add(pulse);
        animations.add(ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("Alpha", alpha), PropertyValuesHolder.ofFloat("ScaleX", scale), PropertyValuesHolder.ofFloat("ScaleY", scale)}).setDuration(300));
    }

    @Override
    public final void onDismiss() {
        switch (this.mode) {
            case 0:
                // When requests.g() is false the method returns without calling super.onDismiss;
                // while the switcher still has an overlay, a DelayedRunnable is posted 500 ms
                // later instead of dismissing now.
                if (requests.g()) {
                    if (((ModeSwitcher) this.target).overlay != null) {
                        AppUtils.mainHandler.postDelayed(new DelayedRunnable(this, 1), 500);
                        return;
                    } else {
                        super.onDismiss();
                        return;
                    }
                } else {
                    return;
                }
            default:
                // The menu item is re-enabled before the base dismissal, and a null item is
                // skipped.
                MenuItem item = ((GaugeSelectAction) this.target).menuItem;
                if (item != null) {
                    item.setEnabled(true);
                }
                super.onDismiss();
                return;
        }
    }

    @Override
    public GestureDetector createGestureDetector(MainActivity activity) {
        switch (this.mode) {
            case 0:
                // In mode 0 gestures are read on the target ModeSwitcher with a double-tap listener;
                // mode 1 keeps the base detector.
                DoubleTapFlagListener listener = new DoubleTapFlagListener(this);
                ModeSwitcher swipeView = (ModeSwitcher) this.target;
                return new SwipeGestureDetector(swipeView, swipeView.getContext(), listener);
            default:
                return super.createGestureDetector(activity);
        }
    }

    @Override
    public final GestureDetector.SimpleOnGestureListener createGestureListener() {
        // Both modes use a GestureTapListener built with code 0 for this hint.
        return new GestureTapListener(this, 0);
    }

    @Override
    public final String toString() {
        return AppUtils.appContext.getString(2131952151);
    }
}
