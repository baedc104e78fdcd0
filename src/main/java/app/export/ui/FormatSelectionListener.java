/*
 * Reacts to the export format spinner. It records the chosen extension on the fragment and shows
 * the CSV options section only for ".csv". On a CSV selection with no controller yet, it starts a
 * DatalogReader on the export file. The reader answers through onResult, which posts the loaded
 * datalog to the main thread as a SwitchRunnable step.
 */
package app.export.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.core.LogLocation;
import app.datalog.DatalogCallback;
import app.datalog.DatalogGauge;
import app.datalog.DatalogReader;
import app.ui.tasks.SwitchRunnable;
import app.ui.util.AppUtils;

import net.melmeza.melmeza.R;

import java.lang.ref.WeakReference;

/**
 * Shows the CSV options when CSV is selected and loads the datalog they need
 */
public final class FormatSelectionListener implements AdapterView.OnItemSelectedListener, DatalogCallback {

    public final ExportDialogFragment fragment;
    public final View root;

    public FormatSelectionListener(ExportDialogFragment fragment, View root) {
        this.fragment = fragment;
        this.root = root;
    }

    @Override
    public final void onResult(DatalogGauge data, LogFile logFile, boolean isRecording) {
        // Nothing is posted when no datalog is delivered.
        if (data != null) {
            AppUtils.runOnMainThread(new SwitchRunnable(12, this, data));
        }
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View selectedItem, int position, long ignored) {
        // Every adapter item is assumed to be a FormatItem; its extension, such as ".csv", becomes
        // the fragment's default extension that the button handlers compare against.
        String extension = ((FormatItem) parent.getAdapter().getItem(position)).extension;

        ExportDialogFragment fragment = this.fragment;
        fragment.defaultExtension = extension;
        ViewGroup root = (ViewGroup) this.root.findViewById(R.id.export_options_section);
        if (extension.equals(".csv")) {
            root.setVisibility(View.VISIBLE);
            // The read starts only while the fragment has no controller, so reselecting CSV later
            // does not read the file again.
            if (fragment.exporter == null) {
                LogLocation file = fragment.getExportFile().getStoragePath();
                // A weak reference keeps the reader from holding this listener alive.
                WeakReference<DatalogCallback> ref = new WeakReference<>(this);
                (new DatalogReader(file, false, ref, false)).start();
            }
        } else {
            root.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {}
}
