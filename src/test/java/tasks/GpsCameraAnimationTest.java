/*
 * Runs a Callback of kind 6 against a recorder of what a ValueAnimator reports, then advances
 * Robolectric's main looper so the animation plays in simulated time. The recorder only hears of
 * the animation if Callback registers it as both update listener and animator listener and starts
 * the animator on the main looper. A kind of 99 must make run() throw IllegalStateException. The
 * plain Application in @Config keeps the manifest's own application class out of these tests.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The map camera's bounds animation (Callback kind 6, posted by CameraBoundsAnimator): one 500 ms
 * run from 0 to 1 that feeds the target's update listener and ends with its end callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GpsCameraAnimationTest {

    /**
     * Records the duration at the start, every animated fraction and the end, so the test can
     * check the whole run afterwards.
     */
    static final class Bounds extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
        final List<Float> fractions = new ArrayList<>();
        boolean started;
        boolean ended;
        long duration;

        @Override
        public void onAnimationStart(Animator animation) {
            started = true;
            duration = animation.getDuration();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            fractions.add(animation.getAnimatedFraction());
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            ended = true;
        }
    }

    @Test
    public void boundsAnimationRunsHalfASecondToTheEnd() {
        Bounds bounds = new Bounds();
        new Callback(bounds, 6).run();
        ShadowLooper looper = org.robolectric.Shadows.shadowOf(Looper.getMainLooper());
        // idleFor advances the main looper's clock by one second, twice the expected 500 ms, so
        // the animation can finish and deliver its end callback.
        looper.idleFor(1, TimeUnit.SECONDS);
        assertTrue(bounds.started);
        assertEquals(500L, bounds.duration);
        assertTrue(bounds.ended);
        // More than one fraction shows that intermediate frames arrived. The last one must equal
        // 1.0 within 0.0001, so the run reached its end value.
        assertTrue(bounds.fractions.size() > 1);
        assertEquals(1.0f, bounds.fractions.get(bounds.fractions.size() - 1), 0.0001f);
    }

    @Test(expected = IllegalStateException.class)
    public void unknownKindIsRefused() {
        // An unknown kind, here 99, must make run() throw.
        new Callback(new Object(), 99).run();
    }
}
