/*
 * Runs a follow-up step for ExportController. exportOrShare creates it with handler 1 and passes
 * it with the trial export thread. That step reads the estimate cached under the current options
 * hash, then either warns about memory or asks the user to confirm. A confirmed dialog calls back
 * into exportOrShare through ExportResultListener with the key "exported".
 */
package app.export.ui;

import android.widget.TextView;

import app.ui.util.AppUtils;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.YesNoDialog;

/**
 * Export step run by the controller: 0 clears the export thread, otherwise the size estimate is reported
 */
public final class ExportRunnable implements Runnable {

    public final int handler;
    public final ExportController controller;

    public ExportRunnable(ExportController controller, int handler) {
        this.handler = handler;
        this.controller = controller;
    }

    @Override
    public final void run() {
        ExportController controller = this.controller;
        switch (handler) {
            case 0:
                controller.exportThread = null;
                break;
            default:
                // The estimate is looked up under the hash of the options as they are now, so
                // changing options in between reads a different slot.
                int size = controller.resultsByHash.get(controller.stateHash);

                ExportDialogFragment fragment = controller.fragment;
                if (size == -1) {
                    com.bumptech.glide.c_2.p(fragment.requireActivity(),
                            AppUtils.appContext.getString(R.string.msg_probably_not_enough_memory));
                } else {
                    TextView estimateField = controller.root.findViewById(R.id.text_estimate);
                    // The message reuses the text already formatted in the estimate field instead
                    // of formatting the size again.
                    String message = fragment.getString(R.string.dialog_message_export, estimateField.getText().toString());
                    YesNoDialog.showWithListener(fragment.requireActivity(), message, "exported", new ExportResultListener(controller));
                }
                break;
        }
    }
}
