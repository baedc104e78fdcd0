/*
 * Single-method callback that receives the BillingErrorListener when a billing run ends.
 */
package app.auth;

/**
 * The outcome of a billing run, handed to the listener that waits for it.
 */
public interface ResultCallback {
    void onResult(BillingErrorListener listener);
}
