package net.melmeza.melmeza.activity;

import android.animation.ValueAnimator;

import androidx.drawerlayout.widget.DrawerLayout;
import app.anim.Interpolation;
import app.drawer.ScrimSettings;
import app.effects.FadeEffect;
import app.svg.SvgColorUtils;

public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object target;

    public AnimatorUpdateHandler(Object listener, int mode) {
        this.mode = mode;
        this.target = listener;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (mode) {
            case 0:
                DatalogGestureListener listenerLocal = (DatalogGestureListener) target;
                // Updates from any animator other than the current fling animator are ignored.
                if (listenerLocal.flingAnimator == animation) {
                    boolean active = listenerLocal.activity.dataController.seekByDelta(((Integer) animation.getAnimatedValue()).intValue());
                    // Once seeking by the delta returns false, the fling is ended and its
                    // reference cleared, so later updates are ignored.
                    if (!active) {
                        listenerLocal.flingAnimator = null;
                        animation.end();
                    }
                }
                break;
            case 1:
                // The blend factor moves from ScrimSettings.startValue towards 0 as the
                // animation's fraction advances.
                int scrimColor = SvgColorUtils.blend(-1728053248, Interpolation.interpolate(animation.getAnimatedFraction(), ScrimSettings.startValue, 0));
                ((DrawerLayout) target).setScrimColor(scrimColor);
                break;
            default:
                // Other modes expect a Float animated value, which is used directly as the view's
                // alpha.
                FadeEffect g = (FadeEffect) target;
                g.view.setAlpha(((Float) animation.getAnimatedValue()).floatValue());
        }
    }

}
