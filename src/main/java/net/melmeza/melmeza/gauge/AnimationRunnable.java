/*
 * Either starts a render-driving animation for a shared thread or cancels a given animator,
 * depending on mode. The target's type must match the mode.
 */
package net.melmeza.melmeza.gauge;

import android.animation.ValueAnimator;

import java.util.Objects;

import net.melmeza.melmeza.gui.ogl.glsurface.GLSurface;

public final class AnimationRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public AnimationRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        switch (mode) {
            // Start the shared render animation
            case 0: {
                // Mode 0 expects the shared thread as target, and any other mode expects a
                // ValueAnimator, so a mismatched pair fails with a ClassCastException.
                TemporalInterpolator$SharedThread sharedThread = (TemporalInterpolator$SharedThread)this.target;
                GLSurface surface = (GLSurface) sharedThread.owner.findViewById(2131362235);
                Objects.requireNonNull(surface);
                ValueAnimator anim = ValueAnimator.ofFloat(0.0F, 1.0F);
                anim.addUpdateListener(new RenderUpdateListener(surface));
                anim.addListener(new AnimationEndListener(sharedThread));
                // Runs from 0 to 1 over 2100 ms. Each frame asks the surface to render, and the
                // end listener clears the stored reference.
                anim.setDuration(2100L).start();
                sharedThread.animator = anim;
                break;
            }

            // Cancel the given animator
            default:
                ValueAnimator animator = (ValueAnimator)this.target;
                animator.cancel();
                break;
        }

    }
}
