/*
 * Requests a GL surface render on every animation frame, so the animator sets the redraw pace for
 * as long as it runs.
 */
package net.melmeza.melmeza.gauge;

import android.animation.ValueAnimator;

import net.melmeza.melmeza.gui.ogl.glsurface.GLSurface;

public final class RenderUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final GLSurface surface;

    public RenderUpdateListener(GLSurface surface) {
        this.surface = surface;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator anim) {
        int state = TemporalInterpolator$SharedThread.STATE_IDLE;
        this.surface.requestRender();
    }
}
