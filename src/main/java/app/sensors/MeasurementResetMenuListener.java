/*
 * Menu click handler whose mode chooses an action on the panel. Modes 0 and 2 switch to the
 * acceleration or deceleration card. Modes 1, 3 and 4, and any other mode, ask for confirmation of
 * a named reset. Every branch returns true to mark the click as handled.
 */
package app.sensors;

import android.view.MenuItem;

public final class MeasurementResetMenuListener implements MenuItem.OnMenuItemClickListener
{
	public final int mode;
	public final ModeSwitcher panel;

	public MeasurementResetMenuListener(final ModeSwitcher panel, final int mode)
	{
		this.mode = mode;
		this.panel = panel;
	}

	@Override
	public final boolean onMenuItemClick(final MenuItem menuItem)
	{
		switch(this.mode)
		{
			default:
			{
				final ModeSwitcher panel2 = this.panel;
				// These resets carry no arguments. Modes 1 and 3 and the default share one
				// confirmation message resource, while mode 4 has its own.
				panel2.confirmAction("accelStatsResetAll", new String[0], 2131952036);
				return true;
			}
			case 4:
			{
				final ModeSwitcher panel3 = this.panel;
				panel3.confirmAction("accelStatsReset", new String[0], 2131952035);
				return true;
			}
			case 3:
			{
				final ModeSwitcher panel4 = this.panel;
				panel4.confirmAction("measurementResetAll", new String[0], 2131952036);
				return true;
			}
			case 2:
			{
				final ModeSwitcher panel5 = this.panel;
				final CardType decel = CardType.DECEL;
				panel5.showMode(decel);
				return true;
			}
			case 1:
			{
				final ModeSwitcher panel6 = this.panel;
				panel6.confirmAction("accelMeasurementResetAll", new String[0], 2131952036);
				return true;
			}
			case 0:
			{
				final ModeSwitcher panel7 = this.panel;
				final CardType accel = CardType.ACCEL;
				panel7.showMode(accel);
				return true;
			}
		}
	}
}
