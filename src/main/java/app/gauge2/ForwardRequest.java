package app.gauge2;

import timing.Timestamp;
import app.protocol.BaseHandler;
import app.requests.ObdRequest;

public class ForwardRequest extends BaseHandler {
    public ForwardRequest(ObdRequest gestureCallbacks) {
        super(gestureCallbacks);
    }

    /**
     * The payload and frame are ignored; each result just hands this handler to the target
     * request's processor.
     */
    @Override
    public void onResult(byte[] value, Timestamp timeValue) {
        ObdRequest req = (ObdRequest) target;
        req.processor.process(this);
    }
}
