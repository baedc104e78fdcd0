package app.gauge;

import android.animation.ValueAnimator;
import android.opengl.GLSurfaceView;

import app.layout.LayoutContainer;

/**
 * A listener translating two views in opposite directions by the supplied offsets in the
 * {@link #onAnimationUpdate(ValueAnimator)} callback.
 */
public final class DualTranslateListener implements ValueAnimator.AnimatorUpdateListener {

    public final LayoutContainer firstView;
    public final float[] offsets;
    public final int[] scales;
    public final LayoutContainer secondView;
    public final GLSurfaceView glSurface;

    public DualTranslateListener(final LayoutContainer firstView, final float[] offsets,
                                 final int[] scales, final LayoutContainer secondView, final GLSurfaceView surface) {
        this.firstView = firstView;
        this.offsets = offsets;
        this.scales = scales;
        this.secondView = secondView;
        this.glSurface = surface;
    }

    /**
     * Translates both views by the animated value and requests a render pass on the {@link #glSurface}.
     *
     * @param animation The animation currently in progress.
     */
    public final @Override void onAnimationUpdate(final ValueAnimator animation) {
        // The animator must produce Float values; otherwise this cast fails.
        final float value = (float) animation.getAnimatedValue();
        // The views move in mirror image. Example: offsets {10, 0}, scales {2, 1} and value 0.5
        // give the first view x -10 and the second x +10.
        final float x1 = -offsets[0] * (float) scales[0] * value,
                y1 = -offsets[1] * (float) scales[1] * value,
                x2 = offsets[0] * (float) scales[0] * value,
                y2 = offsets[1] * (float) scales[1] * value;
        firstView.setTranslationX(x1);
        firstView.setTranslationY(y1);
        // Each view refreshes its position after its own translation, and one render request
        // follows both.
        firstView.refreshPosition(Boolean.TRUE);
        secondView.setTranslationX(x2);
        secondView.setTranslationY(y2);
        secondView.refreshPosition(Boolean.TRUE);
        glSurface.requestRender();
    }
}
