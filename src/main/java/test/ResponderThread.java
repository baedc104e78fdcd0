/*
 * A worker thread, started by its own constructor, that takes one pending request at a time, waits
 * the configured delay, builds the reply through the owner and hands it to the owner's
 * DataListener. Emulator.write fills pendingRequest under this thread's monitor and notifies it.
 * An interrupt ends the loop whether the thread is waiting for a request or waiting out the delay.
 */
package test;

import app.connection.InterruptSafeThread;

public final class ResponderThread extends InterruptSafeThread {
    public final Long delayMillis;
    public byte[] pendingRequest;
    public final Emulator owner;

    public ResponderThread(Emulator owner, long delay) {
        super("Melmeza_BthCommMockedThread");
        this.owner = owner;
        // The boxed Long also serves as the monitor for the timed wait below.
        this.delayMillis = Long.valueOf(delay);
        start();
    }

    @Override
    public final void run() {
        loop:
        while (!Thread.interrupted()) {
            byte[] request;
            synchronized (this) {
                while (true) {
                    request = this.pendingRequest;
                    if (request != null) {
                        // Clearing the slot lets write accept the next request while this one is
                        // delayed and answered.
                        this.pendingRequest = null;
                        break;
                    }
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        break loop;
                    }
                }
            }
            // simulated response latency
            synchronized (this.delayMillis) {
                try {
                    // The wait returns after delayMillis unless the thread is notified or
                    // interrupted first.
                    this.delayMillis.wait(this.delayMillis.longValue());
                } catch (InterruptedException e2) {
                    break;
                }
            }
            // The reply is built and delivered on this thread, not on the main thread.
            byte[] response = this.owner.buildResponse(request);
            this.owner.config.onData(response.length, response);
        }
        getName();
    }
}
