package app.gauge;

import android.animation.ValueAnimator;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;

/**
 * A listener applying the animated value to the {@link ViewTranslation} objects stored as the tag of a view.
 */
public final class TagAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final GaugeView holder;
    public final boolean continuous;
    public final GLSurfaceView glSurface;

    public TagAnimationListener(final GaugeView holder, final boolean continuous, final GLSurfaceView surface) {
        this.holder = holder;
        this.continuous = continuous;
        this.glSurface = surface;
    }

    /**
     * Applies the animated value to each translation and, unless rendering continuously, requests a render pass
     * on the {@link #glSurface}.
     *
     * @param animation The animation currently in progress.
     */
    public final @Override void onAnimationUpdate(final ValueAnimator animation) {
        // The tag must be null or a list of ViewTranslation. Null skips the frame with no render
        // request.
        final ArrayList<ViewTranslation> reconciliations = (ArrayList<ViewTranslation>) holder.getTag();
        if (reconciliations != null) {
            final float value = (float) animation.getAnimatedValue();
            for (final ViewTranslation reconciliation : reconciliations) {
                reconciliation.translate(value);
            }
            // In continuous mode the surface renders every frame anyway, so the extra request is
            // skipped.
            if (!continuous) { glSurface.requestRender(); }
        }
    }
}
