/*
 * Clears the shared thread's animator reference once that animator finishes.
 */
package net.melmeza.melmeza.gauge;

import android.animation.AnimatorListenerAdapter;

import android.animation.Animator;

public final class AnimationEndListener extends AnimatorListenerAdapter  {
    public final TemporalInterpolator$SharedThread owner;

    public AnimationEndListener(TemporalInterpolator$SharedThread owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Identity check: an older animator that ends late must not clear a newer one already
        // stored.
        if (animator == this.owner.animator)
            this.owner.animator = null;
    }
}
