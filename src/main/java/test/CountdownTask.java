/*
 * Runs a timed sequence on the start button. The first run shows "Running..." and posts a
 * DeferredAction five seconds later. Each DeferredAction flips the toggle and runs this task
 * again. With remaining starting at 2, the toggle flips at 5 s and again at 10 s, and the third
 * run restores the button text.
 */
package test;

import android.widget.Button;
import android.widget.ToggleButton;

import app.ui.util.AppUtils;

public final class CountdownTask implements Runnable {
    public final Emulator.EcuControlLayout layout;
    public final Button button;
    public final CharSequence originalText;
    public final ToggleButton toggle;
    public int remaining = 2;

    public CountdownTask(Emulator.EcuControlLayout layout, Button button, ToggleButton toggle) {
        this.layout = layout;
        this.button = button;
        this.toggle = toggle;
        // The label is taken at construction so the final run can put it back.
        this.originalText = button.getText();
    }

    @Override
    public final void run() {
        int remaining = this.remaining;
        this.remaining = remaining - 1;
        if (remaining > 0) {
            // Only the step from 2 to 1 changes the text. The step from 1 to 0 just schedules the
            // next flip.
            if (this.remaining == 1) {
                this.button.setText("Running...");
            }
            AppUtils.mainHandler.postDelayed(new DeferredAction(1, this.toggle, this), 5000L);
            return;
        }
        this.button.setText(this.originalText);
    }
}
