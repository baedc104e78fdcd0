/*
 * Callback given the flow fragment and the AuthInfo a request produced.
 */
package app.auth;

public interface FlowCallback {
    void onResult(AuthFlowFragment flowFragment, AuthInfo result);
}
