package app.sensors;

import ui.autosize.AutoSizeTextView;

/**
 * Callback that applies a setting, such as a color, to an auto-size text view.
 */
public interface ItemBinder
{
	void bind(final AutoSizeTextView textView);
}
