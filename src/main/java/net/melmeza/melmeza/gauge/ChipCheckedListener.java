/*
 * A single listener serves both dialog check boxes and tells them apart by view id.
 */
package net.melmeza.melmeza.gauge;

import android.widget.CompoundButton;

/**
 * The two check boxes of the parameter dialog: the abbreviation box sets the tile's flag, the other
 * shows or hides the chip filter and fills the list again.
 */
public final class ChipCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ParameterConfigController controller;
    public final ChipGroupListener chipGroupListener;

    public ChipCheckedListener(ParameterConfigController controller, ChipGroupListener chipGroupListener) {
        this.controller = controller;
        this.chipGroupListener = chipGroupListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (button.getId() == 2131361807) {
            // Only the flag is stored, and the list is not refilled for this box.
            this.controller.currentChecked = checked;
        } else {
            // The chip area is looked up in the controller's cached dialog view. If it is absent,
            // the list is refilled anyway.
            android.view.View groups = ((android.view.ViewGroup) this.controller.cache).findViewById(2131362022);
            if (groups != null) {
                groups.setVisibility(checked ? android.view.View.VISIBLE : android.view.View.GONE);
            }
            // Refilling with an empty extra list shows only the registered parameters.
            this.chipGroupListener.onCheckedChipsChanged(null, new java.util.ArrayList());
        }
    }
}
