/*
 * Builds the main activity with the hint tour skipped and follows the alpha of the view with id
 * animation_view as looper time passes, then checks that tapping it opens the start-side drawer.
 * Alpha is compared with a 0.01 tolerance.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.host.AppHost;

/**
 * The floating drawer button of the main screen (job 5): it fades in when the screen resumes, fades
 * out after five idle seconds, shows again when its bounds change, and a tap opens the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class UiDrawerButtonTest {

    private MainActivity activity;
    private View button;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // Not a first run, and the hint tour is over, so nothing else takes the button.
        MainDemoScreenTest.skipHintTour(app);
        // The service is bound before the activity is built, as in the other main-screen tests.
        AppHost.bindMainService(RuntimeEnvironment.getApplication());
        this.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        this.button = this.activity.findViewById(R.id.animation_view);
    }

    @Test
    public void buttonFadesInOnResumeOutWhenIdleAndInAgainOnARelayout() {
        // One second after setup is enough for the fade in to end at full alpha.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1f, this.button.getAlpha(), 0.01f);

        // Seven more seconds cover the five idle seconds plus the fade out, leaving alpha at 0.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals(0f, this.button.getAlpha(), 0.01f);

        // Shifting the bounds one pixel to the right changes them without resizing the view, which
        // is enough to show the button again.
        this.button.layout(this.button.getLeft() + 1, this.button.getTop(), this.button.getRight() + 1, this.button.getBottom());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1f, this.button.getAlpha(), 0.01f);
    }

    @Test
    public void tapOpensTheDrawer() {
        this.button.performClick();
        DrawerLayout drawer = this.activity.findViewById(R.id.drawer_layout);
        // The drawer slides a step on each drawn frame, and nothing draws here: the frames of one
        // second are drawn by hand.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            // 60 frames of 16 ms come to 960 ms; calling computeScroll after each moves the
            // drawer's slide on as a drawn frame would.
            drawer.computeScroll();
        }

        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }
}
