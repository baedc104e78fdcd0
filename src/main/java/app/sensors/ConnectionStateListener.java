/*
 * Connection listener that posts a SwitchRunnable with code 8, the session and the column panel to
 * the main thread once the ECU connection reports CONNECTED. Other states and status updates do
 * nothing.
 */
package app.sensors;

import state.ConnectionState;
import app.main.ConnectionListener;
import app.main.EcuConnection;
import app.ui.tasks.SwitchRunnable;
import app.ui.util.AppUtils;
import app.work.tasks.BluetoothSession;

public final class ConnectionStateListener implements ConnectionListener
{
	public final      ColumnLayout     panel;
	public final BluetoothSession statusHolder;

	@Override
	public final void onStatusUpdate(final Object o)
	{
	}

	public ConnectionStateListener(final BluetoothSession statusHolder, final ColumnLayout panel)
	{
		this.statusHolder = statusHolder;
		this.panel = panel;
	}

	@Override
	public final void onStateChanged(final Object connection)
	{
		BluetoothSession bluetoothSessionStage4 = this.statusHolder;
		// The state object must be an EcuConnection, or this cast throws.
		if(((EcuConnection) connection).isState(ConnectionState.CONNECTED))
		{
			AppUtils.runOnMainThread(new SwitchRunnable(8, bluetoothSessionStage4, this.panel));
		}
	}
}
