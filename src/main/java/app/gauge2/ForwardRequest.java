package app.gauge2;

import app.frame.TimedFrame;
import app.protocol.BaseHandler;
import app.request.GestureCallbacks;

public class ForwardRequest extends BaseHandler {
    public ForwardRequest(GestureCallbacks gestureCallbacks) {
        super(gestureCallbacks);
    }

    /**
     * The payload and frame are ignored; each result just hands this handler to the target
     * request's processor.
     */
    @Override
    public void onResult(byte[] value, TimedFrame timeValue) {
        GestureCallbacks req = (GestureCallbacks) target;
        req.processor.process(this);
    }
}
