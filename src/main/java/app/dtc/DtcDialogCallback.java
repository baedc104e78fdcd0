/*
 * Callback interface that receives a ready DtcDialog through onDialogReady.
 */
package app.dtc;

public interface DtcDialogCallback {

    void onDialogReady(DtcDialog dialog);
}
