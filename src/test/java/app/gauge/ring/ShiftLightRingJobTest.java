/*
 * Starts the main screen, runs the dial's GL surface set-up by hand, and takes the RingAnimation
 * from the GaugePane's drawables. It then drives the shared ShiftSession.DEFAULT with a gear and
 * rpm samples. ShiftSession.DEFAULT, HandlerSetup.counter and the REV parameter are static and
 * shared between tests, so the test ends by dropping the rpm and turning the session off.
 */
package app.gauge.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.main.HandlerSetup;
import app.main.ShiftSession;
import app.ui.GaugePane;
import app.ui.MainDemoScreenTest;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.gui.ogl.glsurface.GLSurface;
import net.melmeza.melmeza.host.AppHost;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import sampling.SampleContext;

/**
 * Shift light on the dial (job 14): once the dial's GL set-up has run, reaching the gear's shift
 * point starts the ring animation, which blends the ring's colour by the engine speed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShiftLightRingJobTest {

    @Test
    public void shiftPointAnimatesTheRing() {
        Context app = RuntimeEnvironment.getApplication();
        MainDemoScreenTest.skipHintTour(app);
        AppHost.bindMainService(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second of looper time lets the start-up work posted by the activity run before the
        // views are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((GLSurface) activity.findViewById(R.id.gl_surface)).renderer.onSurfaceCreated(null, null);
        GaugePane pane = (GaugePane) activity.findViewById(GaugePane.ID_ROOT);
        RingAnimation ring = (RingAnimation) pane.drawables.stream().filter(d -> d instanceof RingAnimation).findFirst().get();

        ShiftSession light = ShiftSession.DEFAULT;
        light.active = true;
        // Gear 2 uses thresholds[1], so its shift point is 6000 rpm, and the counter of 7000 is
        // the rev limit that the range ends at.
        light.thresholds[1] = 6000;
        HandlerSetup.counter = 7000;
        light.onGearChanged((byte) 2, true);
        // A sample below the shift point comes first, so the 7000 rpm sample that follows crosses
        // it.
        light.onIndex(3000, SampleContext.now());
        // The ring's blend reads the REV parameter, so setting it to the rev limit drives the
        // colour to the blend's end.
        ParameterRegistry.instance.require("REV").value = 7000;
        light.onIndex(7000, SampleContext.now());
        // 300 ms of looper time lets the animation run some frames.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        assertTrue(ring.animating);
        // at the rev limit the ring shows the blend's end colour, the resource's fourth
        assertEquals(ring.colors[12], ring.colors[0], 0.01f);
        assertEquals(ring.colors[14], ring.colors[2], 0.01f);
        // Dropping to 3000 rpm clears the light, and turning the shared session off keeps it from
        // acting in later tests.
        light.onIndex(3000, SampleContext.now());
        light.active = false;
    }
}
