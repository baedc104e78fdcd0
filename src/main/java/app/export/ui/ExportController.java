package app.export.ui;

import android.util.SparseIntArray;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.datalog.DatalogGauge;
import app.preferences.dialog.ClickHandler;
import app.ui.tasks.SwitchRunnable;

import net.melmeza.melmeza.R;

/**
 * Controller of the CSV export options in the export dialog.
 * <p>
 * Option states are combined into a hash, and the hash is used as the key of cached size estimates.
 */
public final class ExportController {

	public final ViewGroup root;

	public final ParamsPicker paramsPicker;

	/**
	 * Hash of the current options, used as the key into resultsByHash.
	 */
	public int stateHash;

	/**
	 * Dialog's fragment itself
	 */
	public final ExportDialogFragment fragment;

	public final DatalogGauge data;

	// Size estimates by options hash; -1 marks a failed estimate
	public final SparseIntArray resultsByHash = new SparseIntArray();

	public final SizeLimitInput input;

	/**
	 * Running export thread, or null
	 */
	public ExportThread exportThread;

	public ExportController(ExportDialogFragment fragment, ViewGroup root, DatalogGauge data) {
		super();
		this.fragment = fragment;
		this.root = root;
		this.data = data;
		this.input = new SizeLimitInput(this, (EditText) root.findViewById(R.id.edit_export_size_limit));
		this.paramsPicker = new ParamsPicker(this, root.findViewById(R.id.field_values));
		ExportDialogFragment.setChildrenEnabled(root,false, true);
		updateView();
	}

	/**
	 * Combines hashes from options and updates the size estimate field
	 */
	public final void updateView() {
		// Contributors fold in order, picker first and then size limit. Changing the order changes
		// every key.
		int hash = 1;
		HashContributor[] enumeration = {paramsPicker, input};
		for (HashContributor p : enumeration) hash = p.combineHash(hash);
		stateHash = hash;

		ViewGroup root = this.root;
		TextView textEstimateSize = root.findViewById(R.id.text_estimate);
		int cached = resultsByHash.get(hash);
		// 0 is SparseIntArray's value for a missing key, so no estimate exists yet for these
		// options.
		if (cached == 0) {
			textEstimateSize.setText(root.getResources().getString(R.string.calculating_estimate));
			textEstimateSize.setOnClickListener(new ClickHandler(this, 11));
		} else {
			textEstimateSize.setText(formatValue(cached));
			textEstimateSize.setOnClickListener(null);
		}
	}

	public final void exportOrShare() {
		// Only one export thread at a time. Calls are ignored while it runs.
		if (exportThread != null) return;

		((EditText) input.field).clearFocus();

		// Without an estimate, a 50000-sample trial run computes one first. The user confirms
		// before the real save.
		boolean needTest = resultsByHash.get(stateHash) == 0;
		if (needTest) {
			ExportRunnable done = new ExportRunnable(this, 1);
			// trial run of 50000 samples to estimate the size
			exportThread = new ExportThread(this, 50000,
				new SwitchRunnable(11, this, done));
			exportThread.start();
		} else {
			ExportDialogFragment fragment = this.fragment;
			fragment.cancelHandler.saveFile(fragment.getFullFileName(),
					new ExportResultListener(this));
		}
	}

	public final String formatValue(int value) {
		if (value == -1) {
			return fragment.getString(R.string.msg_probably_not_enough_memory);
		}
		// 2500000 gives "2" after truncation, while 400000 gives "0.4".
		int part = value/(1000*1000);
		return part == 0 ? String.valueOf(value/1000/1000f) : String.valueOf(part);
	}
}
