/*
 * Reacts to a choice in the dialog's parameter spinner. A new name is written to the controller
 * and to the host fragment's arguments, and the controller rebinds its renderer when it has one.
 */
package net.melmeza.melmeza.gauge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

/**
 * The parameter list of the parameter dialog: the picked parameter becomes the dialog's choice
 * (kept in the arguments, so it survives a rebuild) and its live values are shown again.
 */
public final class ParamSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final ParameterConfigController controller;
    public final ViewGroup section;

    public ParamSpinnerListener(ParameterConfigController controller, ViewGroup section) {
        this.controller = controller;
        this.section = section;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String name = (String) parent.getItemAtPosition(position);
        // Spinners also report a choice that did not change; this check makes that, and a null
        // item, a no-op.
        if (name == null || name.equals(this.controller.selectedParam)) {
            return;
        }
        this.controller.selectedParam = name;
        ((Fragment) this.controller.host).requireArguments().putString("selectedParamEnum", name);
        // With no renderer yet, only the stored name changes.
        if (this.controller.renderer != null) {
            this.controller.bindRenderer();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
