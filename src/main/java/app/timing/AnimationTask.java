/*
 * Runs on the main thread to start or stop the fade animation on the mode container view for a
 * timing test. It reaches the screen through the test's weak activity reference, so a collected
 * activity makes the task do nothing. The motion tests post kind 0 when a run is armed and kind 1
 * when measuring starts or the test finishes.
 */
package app.timing;

import app.sensors.Modes;

import android.view.View;
import android.view.animation.Animation;

import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.gui.BaseViewAnimation;
import net.melmeza.melmeza.gui.FadeAnimation;

// Kind 0 starts the view animation, any other kind cancels it
public final class AnimationTask implements Runnable {
    public final int kind;
    public final TimedMotionTest owner;

    public AnimationTask(final TimedMotionTest owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                final TimedMotionTest owner = this.owner;
                final Object value = owner.activityRef.get();
                // A cleared weak reference yields null, which fails this check and ends the task.
                if (value instanceof MainActivity) {
                    final MainActivity mainActivity = (MainActivity) value;
                    // The animation is touched only while the app is still in this test's mode.
                    if (Modes.isMode(owner.mode)) {
                        final View viewById = mainActivity.findViewById(Modes.CONTAINER_ID);
                        final Animation animation = viewById.getAnimation();
                        if (animation instanceof BaseViewAnimation) {
                            final BaseViewAnimation baseViewAnimation = (BaseViewAnimation) animation;
                            // An animation that is still running is kept and only its cancel
                            // request is withdrawn, so re-arming does not restart the fade.
                            if (!baseViewAnimation.hasEnded()) {
                                baseViewAnimation.cancelRequested = false;
                                return;
                            }
                        }
                        // Otherwise a new fade with duration 400 is created for the container.
                        new FadeAnimation(viewById, 400);
                        return;
                    }
                    return;
                }
                return;
            default:
                final TimedMotionTest owner2 = this.owner;
                final Object value2 = owner2.activityRef.get();
                if (value2 instanceof MainActivity) {
                    // Cancels whatever animation the container holds, whatever its type and
                    // whatever the current mode.
                    final Animation animation2 = ((MainActivity) value2).findViewById(Modes.CONTAINER_ID).getAnimation();
                    if (animation2 != null) {
                        animation2.cancel();
                    }
                    return;
                }
        }
    }
}
