/*
 * Dispatches an animator's per-frame update by kind. Only kind 1 is handled: it passes the
 * animated value and three prepared offsets to an ExpandAnimationUpdater.
 */
package app.animation;

import android.animation.ValueAnimator;

import app.sensors.ExpandAnimationUpdater;
import app.sensors.Offset;

/**
 * Per-frame update of an animator running from 0 to 1. Kind 1: the zoomed card page moves from its
 * old end state to the new one after a re-layout (ModeSwitcher.onLayout); offsets holds the scale,
 * translation and height-ratio offsets (start x, delta y) that the updater applies at each frame.
 */
public final class FrameUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;
    public final Object data;

    public FrameUpdateListener(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        switch (this.kind) {
            case 1: {
                Offset[] offsets = (Offset[]) this.data;
                // The cast needs a float-valued animator, such as one built with ofFloat; an int
                // animator would throw ClassCastException here.
                float n = (Float) animator.getAnimatedValue();
                ((ExpandAnimationUpdater) this.target).applyFrame(n, offsets[0], offsets[1], offsets[2]);
                return;
            }
            default:
                // Any other kind throws, so a listener built with an unknown kind fails at its
                // first frame.
                throw new IllegalStateException("kind " + this.kind);
        }
    }
}
