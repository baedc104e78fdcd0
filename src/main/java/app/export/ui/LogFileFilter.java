/*
 * Accepts file names by a fixed rule picked with mode 0 to 4, using substring, prefix and suffix
 * tests; any other mode accepts every name that starts with "event".
 */
package app.export.ui;


import java.io.File;
import java.io.FilenameFilter;

/**
 * File name filter whose rule is chosen by the mode
 */
public final class LogFileFilter implements FilenameFilter {

	public final int mode;

	public LogFileFilter(int mode) {
		this.mode = mode;
	}

	@Override
	public final boolean accept(File dir, String filename) {
		switch (mode) {
			case 0:
				return filename.contains(".hlog") && filename.contains("temp_datalog_buffer_");
			case 1:
				return filename.contains(".hlog") && !filename.contains("_t_e_m_p_");
			case 2:
				return filename.startsWith("aqs.");
			case 3:
				return filename.startsWith(".ae");
			case 4:
				// Mode 4 uses the same prefix test as the default case but rejects names ending in
				// "_".
				return filename.startsWith("event") && !filename.endsWith("_");
			default:
				return filename.startsWith("event");
		}
	}
}
