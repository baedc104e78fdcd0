/*
 * A CloudReporter request that needs a non-zero requestType and an argument. sendRequest sends it
 * with CallbackHandler kind 18, and plain send always throws.
 */
package app.auth;

import app.listeners.CallbackHandler;

public class ParamRequest extends CloudReporter {
    public String argument;
    public int requestType;

    public ParamRequest(AuthFlowFragment flow) {
        super(flow);
    }

    public final void sendRequest() {
        if (requestType != 0 && argument != null) {
            super.send(new CallbackHandler(this, 18));
            return;
        }
        throw new NullPointerException("arg null");
    }

    @Override
    public final void send(FlowCallback callback) {
        throw new RuntimeException("call request()");
    }
}
