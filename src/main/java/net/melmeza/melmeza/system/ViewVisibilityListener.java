/*
 * Animator listener that makes a view visible when an animation starts, if it should end up
 * visible, and sets it INVISIBLE, so it keeps its layout space, when an animation ends, if it
 * should end up hidden.
 */
package net.melmeza.melmeza.system;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ViewVisibilityListener extends AnimatorListenerAdapter {
    public final View view;
    public final boolean visible;

    public ViewVisibilityListener(EvaluationMode$Impl context, View view, boolean visible) {
        this.view = view;
        this.visible = visible;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (visible) view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!visible) view.setVisibility(View.INVISIBLE);
    }
}
