/*
 * Checks through the shared EcuManager singleton that DisconnectedFilter, in front of an
 * EventThrottle, passes CONNECTED through, holds DISCONNECTED back and drops a held DISCONNECTED
 * once CONNECTED follows within the delay. awaitState polls the singleton with a bounded wait, and
 * tearDown resets it so no test inherits another's state.
 */
package app.connection;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.main.EcuConnection;
import app.main.EcuManager;
import app.throttle.EventThrottle;
import origin.Origin;
import state.ConnectionState;
import timing.Timestamp;

/**
 * The poller's ECU events (jobs 4 and 7): replies bring CONNECTED to EcuManager at once, while a
 * poll timeout's DISCONNECTED is held back for the filter's delay and dropped when a reply comes
 * in that time, so one late reply does not flip the ECU state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionEcuDisconnectTest {
    private final EcuManager ecu = EcuManager.INSTANCE;

    @After
    public void tearDown() {
        // Puts the singleton back to DISCONNECTED, since every test shares EcuManager.INSTANCE and
        // would otherwise start from the CONNECTED left behind.
        ecu.submit(new EcuConnection(ConnectionState.DISCONNECTED, null, Origin.current()));
    }

    private void awaitState(ConnectionState state) throws InterruptedException {
        // Polls every 10 ms for at most 3 s, then asserts, so a state that never arrives fails
        // with the actual value rather than hanging.
        long end = System.currentTimeMillis() + 3000;
        while (!ecu.isState(state) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(state, ecu.current.get().state);
    }

    @Test
    public void disconnectIsHeldBackAndDroppedByAReply() throws InterruptedException {
        // The filter holds DISCONNECTED for 300 ms; the sleeps below are chosen around that
        // figure.
        DisconnectedFilter filter = new DisconnectedFilter(new EventThrottle(ecu, 20), 300);

        filter.emit(new EcuConnection(ConnectionState.CONNECTED, "ECU", Timestamp.now()));
        awaitState(ConnectionState.CONNECTED);

        filter.emit(new EcuConnection(ConnectionState.DISCONNECTED, null, Timestamp.now()));
        // 100 ms is inside the 300 ms hold, so the DISCONNECTED must still be pending here.
        Thread.sleep(100);
        assertEquals(ConnectionState.CONNECTED, ecu.current.get().state);
        filter.emit(new EcuConnection(ConnectionState.CONNECTED, "ECU", Timestamp.now()));
        // 500 ms outlasts the first DISCONNECTED's 300 ms hold, so CONNECTED here shows the reply
        // dropped it rather than delayed it.
        Thread.sleep(500);
        assertEquals(ConnectionState.CONNECTED, ecu.current.get().state);

        // No reply follows this one, so it must come through once the hold ends, well within
        // awaitState's 3 s.
        filter.emit(new EcuConnection(ConnectionState.DISCONNECTED, null, Timestamp.now()));
        awaitState(ConnectionState.DISCONNECTED);
    }
}
