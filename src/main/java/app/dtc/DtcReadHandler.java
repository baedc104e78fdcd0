/*
 * Implementations run their read or clear and report through the callback passed to onRead.
 */
package app.dtc;

/**
 * A trouble-code command (read or clear) run by DtcDialog.readDtcs with the callback that receives
 * its results.
 */
public interface DtcReadHandler {
    void onRead(DtcReadCallback callback);
}
