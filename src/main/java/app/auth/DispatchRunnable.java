/*
 * A Runnable that carries one of two jobs, chosen by kind: applying a theme to a gauge pane, or
 * finishing a trial export's count on its controller. The two constructors fill the shared fields
 * differently, so count holds the theme mode for kind 0 and the character count otherwise.
 */
package app.auth;

import android.view.View;

import app.export.ui.ExportController;
import app.export.ui.ExportDialogFragment;
import app.ui.GaugePane;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.ThemeColor;

/**
 * A task posted to another thread; kind picks it. Kind 0 (GL thread): the gauge pane (target) takes
 * the theme (value) in the given mode. Kind 1 (main thread): the trial export of the controller
 * (target) has counted count characters (-1 = over the limit): the estimate is kept for the current
 * options and shown, the controls come back, and next (may be null) runs.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;
    public final int count;
    public final Runnable next;

    /**
     * Kind 0 only: the mode is stored in count, and next stays null.
     */
    public DispatchRunnable(Object target, Object value, int mode) {
        this.kind = 0;
        this.target = target;
        this.value = value;
        this.count = mode;
        this.next = null;
    }

    public DispatchRunnable(Object target, int count, Runnable next, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = null;
        this.count = count;
        this.next = next;
    }

    @Override
    public void run() {
        if (this.kind == 0) {
            ((GaugePane) this.target).applyTheme((ThemeColor) this.value, this.count);
            return;
        }
        // Every kind other than 0 takes this export path.
        ExportController controller = (ExportController) this.target;
        // Clearing exportThread marks that no count is running any more.
        controller.exportThread = null;
        // The result is stored under stateHash as read at this moment, so it is tied to the
        // options current when this runs.
        controller.resultsByHash.put(controller.stateHash, this.count);
        controller.root.findViewById(R.id.progress_status).setVisibility(View.GONE);
        controller.root.findViewById(R.id.text_estimate).setVisibility(View.VISIBLE);
        // Re-enables the dialog's controls before updateView redraws the estimate.
        ExportDialogFragment.setChildrenEnabled(controller.root, true, true);
        controller.updateView();
        if (this.next != null) {
            this.next.run();
        }
    }
}
