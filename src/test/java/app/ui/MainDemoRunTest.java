/*
 * Starts and stops the emulated engine through the demo button and checks what it writes: the
 * values in ParameterRegistry, the gauge set MonitorManager selects, the card Modes shows and the
 * alarm state of ParameterRegistry.gauge. Each test begins from the setup's stopped link and a
 * freshly opened main activity. runUntil alternates real sleeps with main-looper idling because
 * the engine's clock is the looper, while stopDemo also drains the poller's event executor so that
 * listeners have seen the end. Every test that starts the demo stops it in a finally block, so a
 * failed assertion does not leave it running for later tests in the process.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.monitors.GaugeSet;
import app.monitors.MonitorManager;
import app.preferences.dialog.CarActionsDialog;
import app.sensors.CardType;
import app.sensors.Modes;
import app.throttle.EventThrottle;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.host.AppHost;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.ads.FloatingButtons;
import net.melmeza.melmeza.bluetooth.ScannerType;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import origin.Origin;
import state.ConnectionState;

/**
 * The demo from its floating button: it runs twice in one run, its speed and
 * gear change and its trip card counts, and an alarm it raised ends with it; the acceleration card
 * of before shows again when it stops.
 */
@RunWith(RobolectricTestRunner.class)
public class MainDemoRunTest {
    private MainActivity activity;

    @Before
    public void openWithTheDemoButton() throws Exception {
        // The link is one for the whole process: it starts from stopped. Services of earlier test
        // classes stay registered in the process-wide LocalBroadcastManager with links of their
        // own: the demo here meets only this test's service.
        ScannerType.SCANNER.submit(ScannerType.SCANNER.newRequest(ConnectionState.STOPPED, null, Origin.current()));
        AppHost.dropEarlierReceivers(RuntimeEnvironment.getApplication());
        this.activity = MainDemoScreenTest.open();
        // The floating buttons are added by hand after opening, so the button that tapDemo clicks
        // is in the layout.
        FloatingButtons.addFloatingButtons(this.activity);
    }

    /** Taps the demo button (start or stop). */
    private void tapDemo() {
        this.activity.findViewById(R.id.b_2).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Taps the demo button to stop it and waits until the link's end has reached the ECU state's
     * listeners: the poller hands it to them on its own event thread, after the tap.
     */
    private void stopDemo() throws Exception {
        // The cast reaches the executor of the poller's event thread; it is taken before the tap
        // so the wait below uses the same executor that delivers the stop.
        EventThrottle events = (EventThrottle) this.activity.connection.poller.throttle.dispatcher;
        tapDemo();
        // An empty task queued after the tap runs only once the work queued before it on that one
        // event thread is done; get blocks until then and rethrows a failure as
        // ExecutionException.
        events.executor.submit(() -> { }).get();
    }

    /** Lets the emulated engine run (its clock is the main looper's) until done, at most 20 s. */
    private static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 50 ms sleep cap the wait at 20 s of real time, while the looper clock
        // moves 100 ms per round, 40 s in all.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The condition is tested once more, so a success reached in the last round is not lost;
        // false means it still failed after the final idle.
        return done.getAsBoolean();
    }

    private static float value(String name) {
        // Reads the current value of a named parameter as a float, whatever boxed Number type it
        // holds.
        return ParameterRegistry.instance.require(name).value.floatValue();
    }

    private static boolean shows(View view, String text) {
        // Walks the view tree depth first; the result is true when any TextView in it, the root
        // included, shows exactly this text, compared character by character.
        boolean found = view instanceof TextView && text.contentEquals(((TextView) view).getText());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found |= shows(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    @Test
    public void theDemoShowsValuesWhenStartedAgain() throws Exception {
        tapDemo();
        assertTrue(runUntil(() -> value("REV") >= 800));
        stopDemo();
        // Stopping writes the engine speed back to exactly 0, so after the restart below it must
        // climb to 800 again from zero.
        assertEquals(0, value("REV"), 0);
        tapDemo();
        try {
            assertTrue(runUntil(() -> value("REV") >= 800));
        } finally {
            tapDemo();
        }
    }

    @Test
    public void theDemoChangesSpeedAndGearAndCountsItsTrip() throws Exception {
        GaugeSet before = MonitorManager.instance.monitors.getSelected();
        // A TreeSet keeps only distinct values, so a size above 2 means the gear took at least
        // three different values.
        TreeSet<Float> gears = new TreeSet<>();
        tapDemo();
        try {
            assertTrue(runUntil(() -> {
                gears.add(value("GR"));
                return gears.size() > 2 && value("VSS") > 30;
            }));
            GaugeSet demo = MonitorManager.instance.monitors.getSelected();
            // While it runs, the demo selects its own gauge set, whose first entry is DEMO.
            assertEquals("DEMO", demo.first);
            assertTrue(runUntil(() -> demo.getDistance() > 0.01));
            assertTrue(shows(this.activity.findViewById(Modes.CONTAINER_ID), demo.label(this.activity)));
        } finally {
            tapDemo();
        }
        // before was read ahead of the first tap, so stopping must restore that selection and drop
        // the DEMO item.
        assertEquals(before, MonitorManager.instance.monitors.getSelected());
        assertNull(MonitorManager.instance.monitors.findItem("DEMO"));
    }

    @Test
    public void theDemoStopsWithTheAccelerationCardBack() throws Exception {
        // Toolbox -> Acceleration, then the demo starts and stops.
        com.bumptech.glide.c_2.o(this.activity, CarActionsDialog.class, null, "ToolBox", true);
        // Lets the dialog's fragment transaction run so that the ToolBox tag can be found on the
        // next line.
        ShadowLooper.idleMainLooper();
        ((DialogFragment) this.activity.getSupportFragmentManager().findFragmentByTag("ToolBox")).requireDialog()
                .findViewById(R.id.buttonRow9).findViewById(R.id.button_backup).performClick();
        ShadowLooper.idleMainLooper();
        tapDemo();
        // While the demo runs, the trip card replaces the acceleration card chosen above.
        assertEquals(CardType.TRIP, Modes.modeHolder.selected);
        stopDemo();
        // stopDemo has waited for the event thread, so the card is compared only after the
        // listeners saw the end.
        assertEquals(CardType.ACCEL, Modes.modeHolder.selected);
        // The container must show the acceleration card's 0 - 100 text, not only have it selected.
        assertTrue(shows(this.activity.findViewById(Modes.CONTAINER_ID), "0 - 100"));
    }

    @Test
    public void anAlarmOfTheDemoEndsWithIt() throws Exception {
        tapDemo();
        try {
            // The demo's engine computer reports its check-engine lamp on, out of its range.
            assertTrue(runUntil(() -> ParameterRegistry.gauge.playing2));
        } finally {
            stopDemo();
        }
        // Both the playing flag and the alarm task are cleared by the time stopDemo returns, so
        // the alarm does not outlive the demo.
        assertFalse(ParameterRegistry.gauge.playing2);
        assertNull(ParameterRegistry.gauge.task);
    }
}
