/*
 * Full-circle glow drawable that is drawn only while animating, inside a stencil test. Two
 * ToggleListener instances on ShiftSession.DEFAULT call setAnimating, which either posts a new
 * RevAnimator to the main thread or marks the current one cancelled. The cancelled RevAnimator
 * later clears animating and stencilPass itself, and both sides lock on the view while changing
 * these flags and the animator.
 */
package app.gauge.ring;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLES20;
import androidx.fragment.app.Q_2;
import app.gauge.RunnableTask;
import app.main.GearRangeCallback;
import app.main.ShiftSession;
import app.ui.GaugePane;
import app.ui.util.AppUtils;
import glrender.InterleavedDrawable;
import net.melmeza.melmeza.preferences.ThemeColor;

public final class RingAnimation extends InterleavedDrawable {
    public final GaugePane view;
    public volatile boolean animating;
    public volatile RevAnimator animator;

    private final GearRangeCallback resetListener;
    private final GearRangeCallback setListener;

    public RingAnimation(GaugePane glView) {
        super(4);
        Context context = glView.getContext();
        int label = 4;
        float startRadius = 0.0f;
        float endRadius = (float)Math.PI * 2.0F;

        Resources resources = context.getResources();
        float[] points = new Q_2(27).i(resources, 2130903334, label);

        boolean flipX = true;

        Q_2.g(this, context, 2130903336, startRadius, endRadius,
                Integer.parseInt(context.getResources().getString(2131952397)), points, flipX, 4);

        int resetMode = 0;
        this.resetListener = new ToggleListener(this, resetMode);

        int setMode = 1;
        this.setListener = new ToggleListener(this, setMode);

        this.animating = false;
        this.view = glView;
        // Registration comes after view is set, since any callback reaches setAnimating, which
        // synchronizes on view.
        ShiftSession session = ShiftSession.DEFAULT;
        session.resetCallbacks.register(resetListener);
        session.setCallbacks.register(setListener);
    }

    @Override
    public final void applyMatrix(float[] matrix) {
        if (this.animating) {
            // 2960 is GL_STENCIL_TEST; nothing is drawn while not animating.
            GLES20.glEnable(2960);
            super.applyMatrix(matrix);
            GLES20.glDisable(2960);
        }
    }

    @Override
    public final void onSelected(ThemeColor color, int something) {
    }

    public final void setAnimating(int start, int end, boolean shouldAnimate, boolean reverse) {
        synchronized(this.view) {
            if (shouldAnimate) {
                // A request while an animator is installed is ignored, so new start and end values
                // do not reach the running one.
                if (this.animator == null) {
                    RevAnimator newAnimator = new RevAnimator(this, start, end);
                    AppUtils.runOnMainThread(new RunnableTask(reverse, newAnimator));
                    this.animating = true;
                    view.stencilPass = true;
                    this.animator = newAnimator;
                }
            } else {
                // Clearing animator here lets the fading RevAnimator see null and drop the flags,
                // while a later start installs a fresh animator.
                Object old = this.animator;
                this.animator = null;
                if (old != null) {
                    RevAnimator oldRev = (RevAnimator)old;
                    oldRev.cancelled = true;
                }
            }
        }
    }
}
