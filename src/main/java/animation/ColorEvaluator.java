/*
 * Evaluator for an integer color animation that, besides returning the blended color, tints the
 * owner's originalBackground on every frame.
 */
package animation;

import android.animation.TypeEvaluator;

import anim.ColorBlend;
import net.melmeza.melmeza.activity.SpeedIndicatorView;

/**
 * Blends the indicator colour of the speed calibration screen: each animated value tints the
 * indicator's background.
 */
public final class ColorEvaluator implements TypeEvaluator<Integer> {
    public final SpeedIndicatorView owner;

    public ColorEvaluator(SpeedIndicatorView owner) {
        this.owner = owner;
    }

    @Override
    public final Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        int color = ColorBlend.blend(fraction, startValue, endValue);
        // The tint is a side effect of evaluation, so the background changes whenever the animator
        // computes a value.
        this.owner.originalBackground.setTint(color);
        return color;
    }
}
