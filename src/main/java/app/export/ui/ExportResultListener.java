/*
 * Routes the answers of the export confirmation dialogs back to an ExportController: an "exported"
 * reply goes on to exportOrShare, and a "canceled" reply interrupts any running export thread and
 * closes the dialog fragment.
 */
package app.export.ui;

import android.os.Bundle;

import net.melmeza.melmeza.gui.ResultListener;

/**
 * Listener for dialogs launched internally. Handles their results
 */
public final class ExportResultListener implements ResultListener {

    public final ExportController controller;

    public ExportResultListener(ExportController controller) {
        this.controller = controller;
    }

    @Override
    public void onResultReceived(Bundle reply, String key) {
        ExportController controller = this.controller;
        // Keys other than these two are ignored.
        if (key.equals("exported")) {
            controller.exportOrShare();
        } else if (key.equals("canceled")) {
            Thread thread = controller.exportThread;
            // Interrupting only signals the thread, and the dialog is dismissed without waiting
            // for it to stop.
            if (thread != null) {
                thread.interrupt();
            }
            controller.fragment.dismiss();
        }
    }

    @Override
    public void onFragmentResult(String key, Bundle result) {
        com.google.android.gms.internal.ads.a_2.d(this, key, result);
    }
}
