/*
 * Handles a click on the start button by building a new CountdownTask from the layout, the button
 * and the toggle, then running its first step at once on the clicking thread.
 */
package test;

import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

public final class ClickListener implements View.OnClickListener {
    public final Emulator.EcuControlLayout layout;
    public final Button button;
    public final ToggleButton toggle;

    public ClickListener(Emulator.EcuControlLayout layout, Button button, ToggleButton toggle) {
        this.layout = layout;
        this.button = button;
        this.toggle = toggle;
    }

    @Override
    public final void onClick(View v) {
        // Each click makes its own task, so each click starts a separate countdown with its own
        // remaining counter.
        new CountdownTask(this.layout, this.button, this.toggle).run();
    }
}
