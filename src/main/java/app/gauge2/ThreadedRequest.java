/*
 * An ObdRequest whose responses are handed to a RequestThread for processing; cancel interrupts
 * that thread before the base cancellation runs.
 */
package app.gauge2;

import app.connection.RequestThread;
import timing.Timestamp;
import app.protocol.DataHandler;
import app.requests.ObdRequest;
import java.util.List;
import net.melmeza.melmeza.obd.obd1.Obd1Protocol;

public final class ThreadedRequest extends ObdRequest {
    public final RequestThread worker;


    private ThreadedRequest(int id, byte[] value, List<DataHandler> callbacks, RequestThread worker) {
        super(id, value, callbacks);
        this.worker = worker;
    }

    @Override
    public final void cancel() {
        worker.interrupt();

        super.cancel();
    }

    @Override
    public final void handle(byte[] data, Timestamp time, Obd1Protocol target) {
        target.onDataReceived(time);

        // hand the response over to the worker thread
        RequestThread r = worker;
        synchronized (r.lock) {
            r.sink = this;
            r.payload = data;
            r.pending = time;

            // notify wakes one thread waiting on the lock; the fields are set first under the same
            // lock, so the worker reads a complete response.
            r.lock.notify();
        }

        long now = time.nanos;

        long elapsed = now - target.lastTimestamp;

        // With lastTimestamp 10000000 and nanos 16000000, the gap exceeds 5000000, so it sends and
        // stores 16000000; a later response at 18000000 does not trigger a send.
        if (elapsed > 5000000L) {
            target.lastTimestamp = now;
            target.sendRequest();
        }
    }
}
