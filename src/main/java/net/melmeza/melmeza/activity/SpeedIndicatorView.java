/*
 * Holds the calibration screen's progress indicator and result image, plus their animation
 * helpers. The constructor starts the indicator at zero scale and the result image almost
 * transparent with its drawable set. playCompletionAnimation fades the indicator out, starts the
 * result drawable and fades the result in. pendingShow and pendingAction let a caller store the
 * completion as a Callback instead of playing it at once.
 */
package net.melmeza.melmeza.activity;

import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import animation.ColorEvaluator;
import app.gesture.AnimatorEndListener;
import tasks.Callback;

public final class SpeedIndicatorView {
    public final SpeedCalibrationActivity activity;
    public final View indicatorView;
    public final View resultView;
    public final Drawable originalBackground;
    public boolean pendingShow;
    public Callback pendingAction;
    public final ColorEvaluator animationListener;
    public final AnimatorEndListener updateCallback;
    /**
     * The last colour the indicator was animated to. SpeedUpdateTask.run uses it as the start of
     * the next colour animation, then overwrites it.
     */
    public int tintColor = Color.RED;

    public SpeedIndicatorView(SpeedCalibrationActivity activity, View indicatorView, View resultView) {
        this.activity = activity;
        animationListener = new ColorEvaluator(this);
        updateCallback = new AnimatorEndListener(this, 3);
        this.indicatorView = indicatorView;
        indicatorView.setScaleX(0.0f);
        indicatorView.setScaleY(0.0f);
        this.originalBackground = indicatorView.getBackground();

        this.resultView = resultView;
        ImageView result = (ImageView) resultView;
        result.setAlpha(0.01f);
        result.setImageResource(2131231100);
    }

    public final void playCompletionAnimation() {
        // Clears any stored deferred action when the animation plays.
        pendingAction = null;
        // Fade out the indicator
        indicatorView.animate()
            .alpha(0.0f)
            .setDuration(300L)
            .start();

        // Start the result drawable and fade it in
        View result = resultView;
        ((Animatable) ((ImageView) result).getDrawable()).start();
        result.animate()
            .alpha(1.0f)
            .setDuration(1500L)
            .start();
    }
}
