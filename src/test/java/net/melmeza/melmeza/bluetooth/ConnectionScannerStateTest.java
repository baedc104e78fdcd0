/*
 * Drives the JVM-wide ScannerType.SCANNER holder directly: requests built with newRequest are
 * submitted, and a recording listener shows which submits reach listeners and as which callback.
 * The first test resets to STOPPED and clears the record, so only its four later submits count.
 * The second test reads the current snapshot back for a new Origin. Because SCANNER is one object
 * for every test, the listener is removed in finally so that later tests do not feed it.
 */
package net.melmeza.melmeza.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import origin.Origin;
import state.ConnectionState;
import state.StateListener;

/**
 * The scanner state that BthConnection reports through ScannerType.SCANNER (jobs 4 and 5): a new
 * state reaches listeners as a state change, a new message for the same state as a status update,
 * and a repeat of the same snapshot not at all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionScannerStateTest {

    /**
     * Records each callback as its kind followed by the request's text, so both order and kind can
     * be compared as plain strings.
     */
    private static final class Recorder implements StateListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onStateChanged(Object request) {
            events.add("state " + request);
        }

        @Override
        public void onStatusUpdate(Object request) {
            events.add("status " + request);
        }
    }

    @Test
    public void scannerRequestsReachListenersOnlyWhenSomethingChanged() {
        ScannerType scanner = ScannerType.SCANNER;
        Recorder recorder = new Recorder();
        scanner.addListener(recorder);
        try {
            scanner.submit(scanner.newRequest(ConnectionState.STOPPED, null, Origin.current()));
            // Cleared after the reset, whose own event depends on the state that earlier tests
            // left behind.
            recorder.events.clear();

            scanner.submit(scanner.newRequest(ConnectionState.CONNECTING, "Car [AA:BB]", Origin.current()));
            scanner.submit(scanner.newRequest(ConnectionState.CONNECTING, "Car [AA:BB] timeout", Origin.current()));
            // Same state and same message as the submit before it, so no event follows; that is
            // why four submits give three events.
            scanner.submit(scanner.newRequest(ConnectionState.CONNECTING, "Car [AA:BB] timeout", Origin.current()));
            scanner.submit(scanner.newRequest(ConnectionState.CONNECTED, "Car [AA:BB]", Origin.current()));

            assertEquals(3, recorder.events.size());
            assertEquals("state CONNECTING: Car [AA:BB]", recorder.events.get(0));
            assertEquals("status CONNECTING: Car [AA:BB] timeout", recorder.events.get(1));
            assertEquals("state CONNECTED: Car [AA:BB]", recorder.events.get(2));
            assertTrue(scanner.isState(ConnectionState.CONNECTED));
            assertFalse(scanner.isState(ConnectionState.STOPPED));
        } finally {
            scanner.removeListener(recorder);
        }
    }

    @Test
    public void currentRequestIsReissuedForAnotherOrigin() {
        ScannerType scanner = ScannerType.SCANNER;
        scanner.submit(scanner.newRequest(ConnectionState.WAITING_INDEFINITELY, "Car [AA:BB] 45", Origin.current()));

        Origin asker = new Origin("ui", 42L);
        ScannerRequest request = (ScannerRequest) scanner.get(asker);

        assertSame(asker, request.origin);
        assertTrue(request.isState(ConnectionState.WAITING_INDEFINITELY));
        assertEquals("Car [AA:BB] 45", request.snapshot.message);
        // The returned request shares the holder's current snapshot object, so only its origin
        // differs from what was submitted.
        assertSame(scanner.current.get(), request.snapshot);
    }
}
