/*
 * Base for looping view animations. The constructor configures the animation and starts it on the
 * view, and each frame is handed to applyToView. cancel() only requests a stop, which
 * applyTransformation carries out once the loop is back at its start; cancelImmediately stops at
 * once.
 */
package net.melmeza.melmeza.gui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public abstract class BaseViewAnimation extends Animation implements ViewAnimationMarker {

    public final View view;
    public boolean cancelRequested;

    public BaseViewAnimation(final View view, final int durationMs) {
        this.setDuration(durationMs);
        // Mode 2 is Animation.REVERSE and count -1 is Animation.INFINITE, so the animation runs
        // forward and back without end until cancelled.
        this.setRepeatMode(2);
        this.setRepeatCount(-1);
        view.startAnimation(this);
        this.view = view;
    }

    public abstract void applyToView(final View view, final float interpolatedTime);

    @Override
    public final void applyTransformation(final float interpolatedTime, final Transformation t) {
        this.applyToView(this.view, interpolatedTime);
        // A requested cancel only takes effect once the animation is back at its start
        if (this.cancelRequested) {
            if (interpolatedTime == 0.0f) {
                super.cancel();
            }
        }
    }

    public final void cancelImmediately() {
        super.cancel();
    }

    @Override
    public final void cancel() {
        // Overridden so that ordinary cancel calls wait for the start of a cycle;
        // cancelImmediately is the way to stop mid-cycle.
        this.cancelRequested = true;
    }
}
