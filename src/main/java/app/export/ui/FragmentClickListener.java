/*
 * Handles the export dialog's two buttons: which 0 exports and any other value cancels. Exporting
 * needs ColorUtils.checkAccess to pass. It then goes through ExportController.exportOrShare for
 * CSV, or straight to the fragment's file saver for other formats. Cancelling asks for
 * confirmation while a CSV export thread runs, passing the answer to ExportResultListener.
 * Otherwise it dismisses the dialog.
 */
package app.export.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.graphics.ColorUtils;
import app.ui.util.AppUtils;
import app.ui.util.UiUtils;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.YesNoDialog;

/**
 * An {@linkplain View.OnClickListener} implementation for {@linkplain ExportDialogFragment}
 */
public final class FragmentClickListener implements View.OnClickListener {

    public final int which;
    public final ExportDialogFragment fragment;

    public FragmentClickListener(ExportDialogFragment target, int id) {
        which = id;
        fragment = target;
    }

    @Override
    public final void onClick(View v) {
        ExportDialogFragment fragment = this.fragment;
        switch (which) {
            case 0:
                if (ColorUtils.checkAccess(fragment.requireActivity())) {
                    // The comparison uses the exact string ".csv" stored by the format spinner.
                    if (fragment.defaultExtension.equals(".csv")) {
                        ExportController csv = fragment.exporter;
                        if (csv != null) {
                            csv.exportOrShare();
                        } else {
                            // A missing controller is logged and reported with a toast, and no
                            // export starts.
                            AppUtils.logException(new Throwable("csv was null"));
                            UiUtils.toastResource(R.string.toast_fatal, true);
                        }
                    } else {
                        // Other formats are saved directly, with no result listener.
                        fragment.fileSaver.saveFile(fragment.getFullFileName(), null);
                    }
                }
                break;
            default:
                if (fragment.defaultExtension.equals(".csv")) {
                    ExportController csv = fragment.exporter;
                    if (csv != null) {
                        // Without a running thread, cancelling just dismisses; a running export is
                        // stopped only if the user confirms.
                        if (csv.exportThread != null) {
                            // ask before cancelling a running export
                            Fragment owner = csv.fragment;
                            String message = owner.getString(R.string.confirm_cancel_export);
                            YesNoDialog.showWithListener(owner.requireActivity(), message, "canceled",
                                    new ExportResultListener(csv));
                            // Returning here keeps the dialog open until the confirmation answer
                            // arrives.
                            return;
                        }
                    } else {
                        // After this, execution still falls through to fragment.dismiss().
                        AppUtils.logException(new Throwable("csv was null"));
                        UiUtils.toastResource(R.string.toast_fatal, true);
                    }
                }
                fragment.dismiss();
                break;
        }
    }
}
