package app.export.ui;

import net.melmeza.melmeza.gui.ListItem;

/**
 * A listable item which holds a file extension as well
 */
public final class FormatItem extends ListItem {
	/**
	 * Copied into the dialog's defaultExtension when selected.
	 */
	public final String extension;

	public FormatItem(String text, String value, String ext) {
		super(text, value);
		extension = ext;
	}
}
