/*
 * Fades a view by setting its alpha to 1 minus the interpolated time, so 0.25 gives 0.75. With the
 * base class's reverse looping, the view fades out and back in.
 */
package net.melmeza.melmeza.gui;

import android.view.View;

public final class FadeAnimation extends BaseViewAnimation {

    public FadeAnimation(final View view, final int durationMs) {
        super(view, durationMs);
    }

    @Override
    public void applyToView(final View view, final float interpolatedTime) {
        view.setAlpha(1.0f - interpolatedTime);
    }
}
