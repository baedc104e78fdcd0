/*
 * Bridges a response to a ResponseProcessor: type 0 parses the bytes into the processor's result,
 * and any other type calls process with the stored request, so that for a non-empty request the
 * spec goes to the handshake callback.
 */
package app.gauge2;

import timing.Timestamp;
import app.protocol.DataHandler;

public final class ResultCallback implements DataHandler {
    public final int type;
    public final ResponseProcessor processor;
    public final SimpleRequest request;

    public ResultCallback(ResponseProcessor handler, SimpleRequest request, int type) {
        this.type = type;
        this.processor = handler;
        this.request = request;
    }

    @Override
    public final void onResult(byte[] data, Timestamp time) {
        switch (type) {
            case 0:
                SimpleRequest req = request;
                processor.result = processor.parseResult(data, req);
                break;
            default:
                ResponseProcessor m = processor;
                SimpleRequest obj = request;
                m.process(obj);
        }
    }
}
