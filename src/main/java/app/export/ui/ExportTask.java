/*
 * Saves the export through FileSaver. Kind 0 streams a CSV report built from the controller's
 * datalog and from the settings of the ExportThread running the save. Kind 1 copies the raw
 * datalog file. The mime type follows from the kind. CSV results and cancellations are posted to
 * the main thread as ExportStepRunnable steps, and a cancelled raw copy shows its failure
 * directly.
 */
package app.export.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.core.LogLocation;
import app.datalog.DatalogGauge;
import app.datalog.StreamReportWriter;
import app.export.ReportSettings;
import app.ui.util.AppUtils;
import app.ui.util.FileSaver;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.MessageDialog;

/**
 * Saves an export: kind 0 writes the CSV report, kind 1 copies the raw datalog file
 */
public final class ExportTask extends FileSaver {
	public final ExportDialogFragment owner;
	public ExportDialogFragment fragment;
	public int kind;

	public ExportTask(ExportDialogFragment owner, ExportDialogFragment anchor, String mimeType) {
		super(anchor, mimeType);
		this.owner = owner;
	}

	public ExportTask(ExportDialogFragment fragment, ExportDialogFragment anchor, int kind) {
		// Kind 1 gets "application/octet-stream" and every other kind gets "text/csv"; kind and
		// fragment are assigned only after the delegating constructor returns.
		this(fragment, anchor, kind == 1 ? "application/octet-stream" : "text/csv");
		this.kind = kind;
		this.fragment = fragment;
	}

	@Override
	public void onResult(boolean ok) {
		switch (kind) {
			case 0:
				// A failed CSV save resets the export UI, a successful one leaves it as is, and
				// raw copies ignore the result.
				if (!ok) {
					AppUtils.runOnMainThread(new ExportStepRunnable(this, 0));
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onCancelled() {
		switch (kind) {
			case 0:
				AppUtils.runOnMainThread(new ExportStepRunnable(this, 1));
				break;
			default:
				showFailure();
		}
	}

	public final void showFailure() {
		ExportDialogFragment owner = this.owner;
		String message = "\"" + owner.getFullFileName() + "\"";
		message = owner.getString(R.string.error_save, message);
		MessageDialog.showMessage(owner.requireActivity(), message);
		owner.dismiss();
	}

	@Override
	public final void writeContent(OutputStream stream) throws IOException {
		switch (kind) {
			case 0:
				ExportController csv = fragment.exporter;
				if (csv == null) throw new IOException("csv null");
				Thread thread = Thread.currentThread();
				// writeContent must run on an ExportThread, because the report settings are taken
				// from the current thread; on any other thread the cast throws ClassCastException.
				ReportSettings exporter = ((ExportThread)thread).exporter;
				DatalogGauge data = csv.data;
				StreamReportWriter writer = new StreamReportWriter(data, exporter, stream);
				writer.writeReport();
				break;
			default:
				int count;
				LogLocation tempDatalog = fragment.getExportFile().getStoragePath();
				FileInputStream reader = new FileInputStream((File) tempDatalog.primary);
				try {
					byte[] buffer = new byte[50000];
					// read returns -1 at end of file, which ends the loop; chunks of up to 50000
					// bytes are written as they arrive.
					while ((count = reader.read(buffer)) > -1) {
						stream.write(buffer, 0, count);
					}
				} finally {
					reader.close();
				}
		}
	}
}
