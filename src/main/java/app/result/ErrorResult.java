/*
 * A billing-failure result whose code, preference and message are fixed at construction and passed
 * unchanged to the listener's onBillingError, so one instance gives every listener the same
 * report.
 */
package app.result;

import app.auth.BillingErrorListener;
import app.auth.BillingPreference;
import app.auth.ResultCallback;

/**
 * A failed billing run: the listener hears the response code and message.
 */
public final class ErrorResult implements ResultCallback {
    public final int code;
    public final BillingPreference preference;
    public final String message;

    public ErrorResult(int code, BillingPreference preference, String message) {
        this.code = code;
        this.preference = preference;
        this.message = message;
    }

    @Override
    public final void onResult(BillingErrorListener listener) {
        listener.onBillingError(this.code, this.preference, this.message);
    }
}
