/*
 * A single-method hook that receives the callback to tell once the dialog's contents are cleared.
 */
package app.dtc;

/**
 * Clears what the trouble-code dialog shows, then tells the callback.
 */
public interface DtcResetListener {
    void reset(DtcReadCallback callback);
}
