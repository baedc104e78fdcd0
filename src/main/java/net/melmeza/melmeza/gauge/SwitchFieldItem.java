/*
 * Looks up the dialog's chip-group container by id under root. finish clears the listener that all
 * its chip groups share. When the lookup finds nothing, finish does nothing.
 */
package net.melmeza.melmeza.gauge;

import android.view.ViewGroup;

import net.melmeza.melmeza.gui.layout.MyChipGroupLinearLayout;

/**
 * The chip groups of the parameter dialog: finish stops them reporting once the dialog closes.
 */
public final class SwitchFieldItem {
    public final ParameterConfigController controller;
    public final MyChipGroupLinearLayout chipGroups;

    public SwitchFieldItem(ParameterConfigController controller, ViewGroup root) {
        this.controller = controller;
        this.chipGroups = root.findViewById(2131362022);
    }

    public void finish() {
        if (this.chipGroups != null) {
            this.chipGroups.setGlobalChipGroupOnCheckedChangeListener(null);
        }
    }
}
