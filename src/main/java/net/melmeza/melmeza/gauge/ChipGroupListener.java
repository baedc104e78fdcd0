/*
 * Rebuilds the dialog's parameter spinner from the registry. populate gathers the registered names
 * and any extra names into a sorted set, puts a fresh adapter on the spinner in the controller's
 * cached view, and reselects the controller's selected parameter. onCheckedChipsChanged and
 * ChipCheckedListener both call it with no extras.
 */
package net.melmeza.melmeza.gauge;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterRegistry;

/**
 * Fills the parameter list of the parameter dialog: every registered parameter, by name, with the
 * dialog's parameter selected. A change of the checked chips fills it again.
 */
public final class ChipGroupListener implements chip.ChipGroupListener {
    public final ParameterConfigController controller;
    public final Fragment host;

    public ChipGroupListener(ParameterConfigController controller, Fragment host) {
        this.controller = controller;
        this.host = host;
    }

    /**
     * Lists the parameters in the dialog's spinner; names in extra are listed too.
     */
    public void populate(ChipGroup chipGroup, ArrayList extra) {
        // A TreeSet drops duplicates and sorts by String order, so a name found in both sources
        // appears once. For example, "rpm" and "ECT" list ECT first, because upper case sorts
        // before lower case.
        TreeSet<String> names = new TreeSet<>();
        for (Object parameter : ParameterRegistry.instance.parameters.values()) {
            names.add(((Parameter) parameter).name2);
        }
        for (Object name : extra) {
            // A null in extra throws, because a TreeSet with natural ordering cannot compare null.
            names.add((String) name);
        }
        ArrayList<String> list = new ArrayList<>(names);
        Spinner spinner = ((android.view.ViewGroup) this.controller.cache).findViewById(2131362462);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this.host.requireContext(),
                android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        int selected = list.indexOf(this.controller.selectedParam);
        // When the selected name is not listed, indexOf gives -1 and the spinner stays where
        // setAdapter left it.
        if (selected >= 0) {
            spinner.setSelection(selected);
        }
    }

    @Override
    public void onCheckedChipsChanged(ChipGroup chipGroup, List chips) {
        populate(chipGroup, new ArrayList());
    }
}
