/*
 * Copies the checked state of a compound button into the emulator's enabled flag. Emulator.write
 * drops every request while that flag is false.
 */
package test;

import android.widget.CompoundButton;

public final class CheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final Emulator.EcuControlLayout layout;

    public CheckedListener(Emulator.EcuControlLayout parent) {
        this.layout = parent;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        layout.emulator.enabled = isChecked;
    }
}
