/*
 * Override spinner of the OBD1 parameter editor, filled from the fragment's "overrideEnums" values
 * and "overrideNames" labels. Choosing an entry switches the sensor panel's unit field between
 * user-editable text and a unit symbol taken from the registry. It also rebuilds the table-mode
 * spinner owned by ObdSpinnerSelectionListener, so that spinner offers only the modes allowed for
 * that choice.
 */
package net.melmeza.melmeza.obd.obd1;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import nav.NavTarget;
import app.listeners.UnitFormatter;

import net.melmeza.melmeza.parameters.ParameterRegistry;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;

public final class ObdOverrideSection
extends NavTarget
implements AdapterView.OnItemSelectedListener {
    public final Obd1ConfigFragment fragment;

    public ObdOverrideSection(Obd1ConfigFragment obd1ConfigFragment, ScrollView view) {
        // If either argument array is missing, requireNonNull throws.
        super(view, 2131362451,
                (CharSequence[]) Objects.requireNonNull(obd1ConfigFragment.requireArguments().getStringArray("overrideEnums")),
                (CharSequence[]) Objects.requireNonNull(obd1ConfigFragment.requireArguments().getStringArray("overrideNames")));
        this.fragment = obd1ConfigFragment;
        ((Spinner) this.spinner).setOnItemSelectedListener(this);
        // With a single entry there is nothing to pick, so the view is hidden (8 is GONE) and
        // position 0 is applied straight away.
        if (((Spinner) this.spinner).getAdapter().getCount() == 1) {
            view.findViewById(2131362450).setVisibility(8);
            this.onItemSelected(null, null, 0, 0L);
        }
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        String value = String.valueOf(((CharSequence[]) this.values)[position]);
        Obd1ConfigFragment fragment = this.fragment;
        Obd1SensorPanel panel = fragment.panel;
        boolean empty = value.isEmpty();
        int fallbackPosition = 0;
        TextInputEditText textField = (TextInputEditText) panel.textField;
        // An empty value means no override: the field becomes editable again and gets back the
        // unit saved in panel.unitText.
        if (empty) {
            textField.setEnabled(true);
            textField.setText((String) panel.unitText);
        } else {
            // remember the user's own unit so it can be restored later
            Editable text = textField.getText();
            // Saving only while the field is enabled stops a registry symbol, shown while the
            // field is disabled, from replacing the user's unit when one override follows another.
            if (text != null && textField.isEnabled()) {
                panel.unitText = text.toString();
            }
            textField.setEnabled(false);
            textField.setText(((UnitFormatter) ParameterRegistry.instance.require(value).secondary).symbol);
        }
        ObdSpinnerSelectionListener tableController = fragment.tableController;
        boolean empty1 = value.isEmpty();
        Fragment owner = tableController.fragment;
        String[] options;
        // With no override four table modes are offered; with an override only the first two, so
        // the fixed-mask and parameter modes disappear.
        if (empty1) {
            options = new String[]{owner.getString(2131952101), owner.getString(2131951847), owner.getString(2131952957),
                    owner.getString(2131952978)};
        } else {
            options = new String[]{owner.getString(2131952101), owner.getString(2131951847)};
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(owner.requireContext(), android.R.layout.simple_list_item_1, options);
        Spinner spinner = tableController.spinner;
        spinner.setAdapter(adapter);
        int selected = tableController.selectedPosition;
        // A saved position past the end of the new list falls back to 0: for example, position 3
        // with two options selects 0.
        spinner.setSelection(selected < options.length ? selected : fallbackPosition);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
