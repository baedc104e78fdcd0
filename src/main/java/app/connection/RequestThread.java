/*
 * Dispatches requests to a sink on its own thread through a one-slot mailbox guarded by lock,
 * where a non-null pending marks new work. run waits on lock while pending is null, then copies
 * sink, payload and pending and clears pending. It calls dispatch outside the lock, so a post made
 * meanwhile only overwrites the slot. Interrupting the thread while it waits ends the loop.
 */
package app.connection;

import app.gauge2.ThreadedRequest;
import timing.Timestamp;

import com.google.android.gms.internal.ads.a_2;

public final class RequestThread extends InterruptSafeThread {

    public final Object lock = new Object();
    public ThreadedRequest sink;
    public byte[] payload;
    public Timestamp pending = null;

    public RequestThread(String name) {
        super(a_2.u("Obdapp_", name));
    }

    @Override
    public final void run() {
        while (!isInterrupted()) {
            ThreadedRequest selectedSink;
            byte[] selectedPayload;
            Timestamp selectedPending;
            synchronized (lock) {
                if (pending == null) {
                    try {
                        lock.wait();
                    } catch (InterruptedException ignored) {
                        break;
                    }
                }
                selectedSink = sink;
                selectedPayload = payload;
                selectedPending = pending;
                pending = null;
            }
            selectedSink.dispatch(selectedPayload, selectedPending);
        }
        getName();
    }
}
