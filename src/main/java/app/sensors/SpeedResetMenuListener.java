/*
 * Menu click handler that asks the panel to confirm a "tripSpeedReset" for its speed key. It
 * passes that key as the action's only argument and reports the click as handled.
 */
package app.sensors;

import android.view.MenuItem;

public final class SpeedResetMenuListener implements MenuItem.OnMenuItemClickListener
{
	public final ModeSwitcher panel;
	public final String speedKey;

	public SpeedResetMenuListener(final ModeSwitcher panel, final String speedKey)
	{
		this.panel = panel;
		this.speedKey = speedKey;
	}

	@Override
	public final boolean onMenuItemClick(final MenuItem menuItem)
	{
		this.panel.confirmAction("tripSpeedReset", new String[] { speedKey }, 2131952042);
		return true;
	}
}
