/*
 * Click listener shared by the dialog's two buttons, told apart by mode. Both go through
 * DtcDialog.readDtcs, each with a different action.
 */
package app.dtc;

import android.view.View;

import net.melmeza.melmeza.activity.PreferenceDispatcher;
import net.melmeza.melmeza.obd.obd1.TargetAdapter;

/**
 * The dialog's read (mode 0) and clear (mode 1) buttons. Reading starts the poll; clearing first
 * empties the shown list, then sends the clear command.
 */
public final class DtcButtonListener implements View.OnClickListener {
    public final DtcDialog dialog;
    public final int mode;

    public DtcButtonListener(DtcDialog dialog, int mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        DtcDialog dialog = this.dialog;
        // Any mode other than 0 is treated as clear.
        if (this.mode == 0) {
            dialog.readDtcs(new PreferenceDispatcher(22));
        } else {
            // The lambda gets the callback from readDtcs and starts reset on a TargetAdapter over
            // the dialog.
            dialog.readDtcs(callback -> new TargetAdapter(dialog).reset(callback));
        }
    }
}
