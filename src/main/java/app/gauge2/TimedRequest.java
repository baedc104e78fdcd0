/*
 * An ObdRequest that notes received data on the protocol, dispatches the response to callbacks,
 * then asks for the next send once enough time has passed since the last one.
 */
package app.gauge2;

import timing.Timestamp;
import app.protocol.DataHandler;
import app.requests.ObdRequest;
import java.util.List;
import net.melmeza.melmeza.obd.obd1.Obd1Protocol;

public final class TimedRequest extends ObdRequest {
    private TimedRequest(int id, byte[] value, List<DataHandler> callbacks) {
        super(id, value, callbacks);
    }

    @Override
    public final void handle(byte[] data, Timestamp time, Obd1Protocol protocol) {
        protocol.onDataReceived(time);
        // Callbacks run before the throttle check, so they receive this response before any
        // follow-up send is requested.
        dispatch(data, time);

        long now = time.nanos;

        long elapsed = now - protocol.lastTimestamp;
        // trigger the next send at most once per interval
        if (elapsed > 5000000L) {
            protocol.lastTimestamp = now;
            protocol.sendRequest();
        }
    }
}
