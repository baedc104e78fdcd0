package app.gauge2;

import timing.Timestamp;
import app.protocol.BaseHandler;
import app.protocol.DataHandler;
import app.requests.ObdRequest;

public class ForwardRequest extends BaseHandler {
    public ForwardRequest(ObdRequest gestureCallbacks) {
        super(gestureCallbacks);
    }

    /**
     * Each result is handed on to the target request's processor, when the request has one.
     */
    @Override
    public void onResult(byte[] value, Timestamp timeValue) {
        ObdRequest req = (ObdRequest) target;
        DataHandler processor = req.processor;
        if (processor != null) {
            processor.onResult(value, timeValue);
        }
    }
}
