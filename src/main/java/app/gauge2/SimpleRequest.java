/*
 * An ObdRequest that only dispatches its response to callbacks, without the data notice or
 * follow-up send that TimedRequest performs; RequestFactory reaches its private constructor
 * reflectively.
 */
package app.gauge2;

import timing.Timestamp;
import app.protocol.DataHandler;
import app.requests.ObdRequest;
import java.util.List;
import net.melmeza.melmeza.obd.obd1.Obd1Protocol;

public final class SimpleRequest extends ObdRequest {
    private SimpleRequest(int id, byte[] value, List<DataHandler> callbacks) {
        super(id, value, callbacks);
    }

    @Override
    public final void handle(byte[] data, Timestamp packet, Obd1Protocol protocol) {
        dispatch(data, packet);
    }
}
