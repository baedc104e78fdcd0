/*
 * Performs main-thread follow-ups for ExportTask: handler 0 clears the running export thread,
 * hides the progress bar and re-enables the dialog's controls, and any other value shows the save
 * failure and dismisses the dialog.
 */
package app.export.ui;

import android.view.View;
import android.view.ViewGroup;

import net.melmeza.melmeza.R;

/**
 * Export step run on the main thread: 0 resets the export UI, otherwise the failure is shown
 */
public final class ExportStepRunnable implements Runnable {

    public final int handler;
    public final ExportTask task;

    public ExportStepRunnable(ExportTask task, int handler) {
        this.handler = handler;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (handler) {
            case 0:
                ExportController controller = task.fragment.exporter;
                // When the fragment has no controller, nothing is reset.
                if (controller != null) {
                    controller.exportThread = null;
                    ViewGroup root = controller.root;
                    root.findViewById(R.id.progress_status).setVisibility(View.GONE);
                    ExportDialogFragment.setChildrenEnabled(root, true, true);
                }
                break;
            default:
                task.showFailure();
                break;
        }
    }
}
