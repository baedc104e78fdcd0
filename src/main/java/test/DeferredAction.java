/*
 * A main-thread task whose work depends on kind. Kind 0 waits until a different MainActivity is
 * showing and then builds a fresh EcuControlLayout on it for the emulator. Any other kind flips
 * the toggle and advances a CountdownTask.
 */
package test;

import android.view.KeyEvent;
import android.widget.ToggleButton;

import net.melmeza.melmeza.activity.MainActivity;

import app.ui.util.AppUtils;

public final class DeferredAction implements Runnable {
	public final int kind;
	public final Object target;
	public final KeyEvent.Callback callback;

	public DeferredAction(int kind, KeyEvent.Callback callback, Object target) {
		this.kind = kind;
		this.target = target;
		this.callback = callback;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0 -> {
				Emulator emulator = (Emulator) target;
				// Once the reader thread is interrupted, which disconnect does, the retries stop.
				if (!emulator.readerThread.isInterrupted()) {
					MainActivity owner = MainActivity.getInstance();
					MainActivity previous = (MainActivity) callback;
					// If the same activity is still current, or none is, the check runs again one
					// second later with the same previous activity.
					if (owner == previous || owner == null) {
						AppUtils.mainHandler.postDelayed(new DeferredAction(0, previous, emulator), 1000L);
					} else {
						emulator.layout = emulator.new EcuControlLayout(owner);
					}
				}
			}
			default -> {
				// Setting the toggle to the opposite of enabled fires its CheckedListener, which
				// writes that new state back into enabled.
				CountdownTask task = (CountdownTask) target;
				((ToggleButton) callback).setChecked(!task.layout.emulator.enabled);
				task.run();
			}
		}
	}
}
