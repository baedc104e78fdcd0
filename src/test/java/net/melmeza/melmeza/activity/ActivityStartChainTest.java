/*
 * Drives three launches from the start chain with Robolectric. Each test builds one activity,
 * reads the next started Intent from that activity's shadow, and asserts the target class and that
 * the source is finishing. The tests share no state. The welcome-screen test relies on the paused
 * main looper, so the 20 s lock only runs out when the test idles the looper itself.
 */
package net.melmeza.melmeza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.EnabledPreference;

/**
 * The start chain (main-screen jobs 2 and 3): the launcher screen hands over to the main screen,
 * which sends a first run to the welcome screen; its finish button unlocks after 20 s and ends the
 * first run.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityStartChainTest {

    @Test
    public void splashHandsOverToTheMainScreen() {
        // Only create() is driven, so the hand-off must be started during creation, before start
        // or resume. getNextStartedActivity returns null when nothing was started, and the next
        // line then fails with a NullPointerException.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstRunOpensTheWelcomeScreenInsteadOfTheMainScreen() {
        // A fresh Robolectric application is expected to count as a first run, so creating the
        // main screen must redirect at once rather than show itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FirstLaunchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void welcomeButtonUnlocksAfterTwentySecondsAndEndsTheFirstRun() {
        // setup() drives create through resume and makes the window visible, so the finish button
        // is attached and its countdown is running.
        FirstLaunchActivity welcome = Robolectric.buildActivity(FirstLaunchActivity.class).setup().get();
        Button finish = welcome.findViewById(R.id.btn_finish);

        // A click during the countdown must start nothing, because the button is still locked.
        finish.performClick();
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // Each tick also runs a layout frame, so the countdown ends a little after 20 s.
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        finish.performClick();

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The welcome screen leaves EnabledPreference false, and that is how the first run is
        // marked as over.
        assertFalse((Boolean) new EnabledPreference(welcome).getValue());
        assertTrue(welcome.isFinishing());
    }
}
