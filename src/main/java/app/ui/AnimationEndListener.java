/*
 * Animator listener that turns one run into a loop, starting the animation again each time it
 * ends, for as long as manager.g() returns true and the view remains a child of the container.
 */
package app.ui;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.manager.r_2;

import android.animation.AnimatorListenerAdapter;

public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final r_2 manager;
    public final ViewGroup container;
    public final View view;

    public AnimationEndListener(r_2 manager, ViewGroup container, View view) {
        this.manager = manager;
        this.container = container;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // repeat the animation only while the view is still in its container
        if (manager.g() && container.indexOfChild(view) > -1) {
            // indexOfChild returns -1 once the view has been removed from the container, and that
            // ends the loop.
            animation.start();
        }
    }
}
