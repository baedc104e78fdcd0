/*
 * EcuManager.INSTANCE, ObdStateMachine.INSTANCE, BluetoothStateObserver.INSTANCE and
 * ScannerType.SCANNER are process-wide, so each test adds a listener, submits a series of link
 * states, and checks only the level events that change. Each finally block removes the listener
 * and returns the link to DISCONNECTED or STOPPED, so later tests start from the same state.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import net.melmeza.melmeza.bluetooth.ScannerType;
import origin.Origin;
import signal.LevelEvent;
import signal.SignalLevel;
import signal.SignalListener;
import state.ConnectionState;

/**
 * The program-wide link states of the service jobs (23, 25, 26): EcuManager holds the ECU link,
 * ObdStateMachine turns it into the HIGH/LOW level that trip monitors and sensor timings reset on,
 * and BluetoothStateObserver turns the scanner link into the level of the centre dial's phone icon.
 */
@RunWith(RobolectricTestRunner.class)

public class SystemEcuLinkTest {

    @Test
    public void ecuStatesBecomeOneLevelEventPerChange() {
        List<Object> levels = new ArrayList<>();
        // Each LevelEvent's value is recorded in order, so the list's size counts the level
        // changes.
        SignalListener listener = event -> levels.add(((LevelEvent) event).value);
        ObdStateMachine.INSTANCE.addListener(listener);
        EcuManager ecu = EcuManager.INSTANCE;
        try {
            // Precondition: the test relies on the link starting out disconnected.
            assertEquals(ConnectionState.DISCONNECTED, ecu.current.get().state);
            ecu.submit(new EcuConnection(ConnectionState.CONNECTED, "ECU", Origin.current()));
            // A second CONNECTED with other text leaves the level HIGH, so no event is added.
            ecu.submit(new EcuConnection(ConnectionState.CONNECTED, "ECU 20 Hz", Origin.current()));
            ecu.submit(new EcuConnection(ConnectionState.DISCONNECTED, "timeout", Origin.current()));
            // CONNECTING after DISCONNECTED keeps the level LOW, so the four submits give just
            // HIGH then LOW.
            ecu.submit(new EcuConnection(ConnectionState.CONNECTING, "Car [AA:BB]", Origin.current()));

            assertEquals(2, levels.size());
            assertEquals("HIGH", levels.get(0).toString());
            assertEquals("LOW", levels.get(1).toString());
            // describeState shows the last submitted state and its text, joined by ": ".
            assertEquals("CONNECTING: Car [AA:BB]", ecu.describeState());
        } finally {
            ObdStateMachine.INSTANCE.removeListener(listener);
            // Submitting DISCONNECTED with null text puts the shared link back to its starting
            // state.
            ecu.submit(new EcuConnection(ConnectionState.DISCONNECTED, null, Origin.current()));
        }
    }

    @Test
    public void phoneIconFollowsTheScannerLink() {
        List<Object> heard = new ArrayList<>();
        SignalListener icon = event -> heard.add(((LevelEvent) event).value);
        BluetoothStateObserver observer = BluetoothStateObserver.INSTANCE;
        ScannerType scanner = ScannerType.SCANNER;
        // The link is a single one for the whole process: it starts from stopped here.
        scanner.submit(scanner.newRequest(ConnectionState.STOPPED, null, Origin.current()));
        observer.addListener(icon);
        try {
            scanner.submit(scanner.newRequest(ConnectionState.CONNECTING, "Car", Origin.current()));
            // CONNECTING did not raise the level; CONNECTED is the first change, to HIGH.
            scanner.submit(scanner.newRequest(ConnectionState.CONNECTED, "Car", Origin.current()));
            scanner.submit(scanner.newRequest(ConnectionState.CONNECTED, "Car 2", Origin.current()));
            assertEquals(SignalLevel.HIGH, observer.level.get());
            // WAITING lowers the level. So the five states give exactly two events, HIGH then LOW.
            scanner.submit(scanner.newRequest(ConnectionState.WAITING, "Car", Origin.current()));

            assertEquals(2, heard.size());
            // assertSame works here because the levels are enum constants.
            assertSame(SignalLevel.HIGH, heard.get(0));
            assertSame(SignalLevel.LOW, heard.get(1));
        } finally {
            observer.removeListener(icon);
            scanner.submit(scanner.newRequest(ConnectionState.STOPPED, null, Origin.current()));
        }
    }
}
