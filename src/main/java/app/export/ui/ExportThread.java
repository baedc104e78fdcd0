package app.export.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import app.callbacks.ListenerAdapter;
import app.datalog.NumericFunction;
import app.export.ReportSettings;

import net.melmeza.melmeza.R;

import java.util.ArrayList;

/**
 * Thread running an export of the parameters picked in {@linkplain ExportController}
 */
public final class ExportThread extends Thread {

	/**
	 * Settings of the export run by this thread
	 */
	public final ReportSettings exporter;

	/**
	 * handler becomes the thread's body. The constructor itself touches views, so call it on the
	 * main thread.
	 */
	public ExportThread(ExportController controller, int maxSamples, Runnable handler) {
		super(handler);
		ArrayList<NumericFunction> chosen = new ArrayList<>();
		ArrayList<NumericFunction> backend = controller.data.pidList;
		// Keeps picker order. Each selected key takes the first pid with that name, and keys with
		// no pid are skipped.
		for (SelectableParam wrapper: controller.paramsPicker.params) {
			if (wrapper.selected) {
				for (NumericFunction pid: backend) {
					if (pid.parameters.name2.equals(wrapper.key)) {
						chosen.add(pid);
						break;
					}
				}
			}
		}
		ViewGroup root = controller.root;
		// 50000 samples is the trial run used to estimate the size
		if (maxSamples == 50000) {
			root.findViewById(R.id.text_estimate).setVisibility(View.GONE);
		}
		ProgressBar progress = root.findViewById(R.id.progress_status);
		progress.setVisibility(View.VISIBLE);
		// Progress max is the sample count capped by maxSamples: 120000 samples in the trial run
		// gives 50000.
		progress.setMax(Math.min(((byte[]) controller.data.data).length, maxSamples));

		// params[0] is the GPS entry, so its flag is passed separately.
		this.exporter = new ReportSettings(chosen, controller.paramsPicker.params[0].selected,
				controller.input.limit, new ListenerAdapter(progress, 4));

		ExportDialogFragment.setChildrenEnabled(root, true, false);
	}
}
