/*
 * On each animator frame, linearly interpolates every point between its old and new value and
 * writes the results as the y values of the graph's Strip builder.
 */
package app.anim;

import android.animation.ValueAnimator;

import app.gauge.ring.Strip;
import app.notification.NotificationStyle;

/**
 * Moves a graph layer from old values to new ones as its animator runs (kind 2: the speed
 * calibration trend line). values holds pairs {old, new} per point: {old0, new0, old1, new1};
 * each frame sets the points at the animated fraction between them.
 */
public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final float[] values;
    public final NotificationStyle graph;

    public AnimationUpdateListener(int kind, float[] values, NotificationStyle graph) {
        this.kind = kind;
        this.values = values;
        this.graph = graph;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float fraction = animator.getAnimatedFraction();
        float[] values = this.values;
        // An odd trailing value has no partner and is ignored.
        float[] points = new float[values.length / 2];
        for (int i = 0; i < points.length; i++) {
            // For example, old 10, new 30 and fraction 0.25 give 15.
            points[i] = values[2 * i] + (values[2 * i + 1] - values[2 * i]) * fraction;
        }
        ((Strip) this.graph.builder).fillY(points);
    }
}
