/*
 * Range editor for the rev limits shown by EditRangeDialog. It reads the two rev-range preferences
 * of the current profile into defaults, keeps a parallel current array, and loads the allowed
 * limits from a string array resource. The base RangeEditor calls back into isLess,
 * isWithinLimits, parseValue and onValuesChanged, and the dialog later compares current with
 * defaults to decide what to store.
 */
package app.ui;

import app.input.RangeEditor;
import app.listeners.UnitFormatter;
import app.listeners.Units;
import app.profile.IdListPreference;
import app.profile.ParameterPreference;

import android.text.InputType;
import android.view.ViewGroup;

import java.util.Arrays;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.Preferences$_EditNumberPreferenceWrapper;
import net.melmeza.melmeza.preferences.car.CarProfileManager;

public final class RangeEditorController extends RangeEditor {

    public final Preferences$_EditNumberPreferenceWrapper[] fields;
    public final Integer[] values;
    public final Integer[] defaults;
    public final Integer[] current;
    public final EditRangeDialog dialog;

    public RangeEditorController(EditRangeDialog dialog, ViewGroup rootView) {
        super(rootView, R.string.label_pref_rev_range, false);
        this.dialog = dialog;
        for (var input : this.inputs) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        var preference = new IdListPreference(dialog.requireContext(), CarProfileManager.profileId);
        var parameterPreference = new ParameterPreference(preference);
        // fields holds the two number preferences. Index 0 is the lower bound and index 1 the
        // upper, matching current[0] and current[1] and the REV$NDL update in EditRangeDialog.
        fields = parameterPreference.getChoicesTyped();
        // allowed lower and upper limit
        this.values = Arrays.stream(rootView.getResources().getStringArray(R.array.revs_array_reference)).map(Integer::parseInt).toArray(Integer[]::new);
        var defaultsStr = Arrays.stream(fields).map(p -> (String) p.getValue()).toArray(String[]::new);
        this.defaults = Arrays.stream(defaultsStr).map(Integer::parseInt).toArray(Integer[]::new);
        // current starts as a separate copy so edits never alter defaults, and EditRangeDialog can
        // find changes by comparing the two arrays element by element.
        this.current = Arrays.copyOf(defaults, defaults.length);
        setValues(defaultsStr, defaults, Units.rpmUnit.unit, R.string.invalid_reference_rpm, R.string.invalid_greater_range_rpm);
    }

    @Override
    public final boolean isLess(Number minValue, Number maxValue) {
        // Strict comparison, so equal bounds such as 3000 and 3000 do not count as less.
        return (Integer) minValue < (Integer) maxValue;
    }

    @Override
    public final Number[] getLimits() {
        return values;
    }

    @Override
    public final String getSuffix() {
        return "";
    }

    @Override
    public final UnitFormatter getUnit() {
        return Units.rpmUnit;
    }

    @Override
    public final boolean isWithinLimits(Number value) {
        // Both ends are inclusive. With limits {1000, 9000}, the values 1000 and 9000 pass, while
        // 999 and 9001 fail.
        return (Integer) value <= values[1] && (Integer) value >= values[0];
    }

    @Override
    public final void onValuesChanged(boolean valid, Number min, Number max, String text) {
        // The latest bounds are stored whether or not valid is true; EditRangeDialog acts on them
        // only after its own check of every input's InputState.
        current[0] = (Integer) min;
        current[1] = (Integer) max;
    }

    @Override
    public final Number parseValue(UnitFormatter formatter, String value) {
        // The (int) cast keeps the values as Integer, which the Integer casts in isLess,
        // isWithinLimits and onValuesChanged depend on.
        return (int) formatter.parse(value);
    }
}
