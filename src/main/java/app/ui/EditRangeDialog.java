/*
 * Dialog for editing the rev range. createBuilder inflates the layout and creates a
 * RangeEditorController over it. shouldConfirm validates the inputs, writes back any changed
 * bounds, and rebuilds the gauges when a bound changed.
 */
package app.ui;

import app.input.InputState;

import android.app.AlertDialog;
import android.view.View;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.gui.PositiveButtonDialog;
import net.melmeza.melmeza.parameters.ParameterRegistry;

public class EditRangeDialog extends PositiveButtonDialog {

    /**
     * Null until createBuilder runs; in that case shouldConfirm returns true without validating.
     */
    public RangeEditorController editor;

    @Override
    public final AlertDialog.Builder createBuilder() {
        var view = View.inflate(getContext(), R.layout.dialog_edit_range, null);
        this.editor = new RangeEditorController(this, view.findViewById(R.id.rev_range_holder));
        return super.createBuilder()
                .setTitle(R.string.title_dialog_edit_range)
                .setView(view);
    }

    @Override
    public final boolean shouldConfirm() {
        var editor = this.editor;
        if (editor == null) {
            return true;
        } else {
            editor.validateInputs();

            var valid = true;

            for (var field : editor.inputs) {
                boolean isValid = ((InputState) field.getTag()).valid;
                // &= visits every field instead of stopping at the first invalid one. With no
                // fields at all, valid stays true.
                valid &= isValid;
            }

            if (valid) {
                // store every changed bound
                var changed = new boolean[2];
                var defaults = editor.defaults;
                var current = editor.current;
                for (int i = 0; i < 2; i++) {
                    // Integer.equals compares values; == on these boxed Integers would compare
                    // references.
                    if (!defaults[i].equals(current[i])) {
                        editor.fields[i].trySetValue(String.valueOf(current[i]));
                        changed[i] = true;
                    }
                }
                if (changed[1]) {
                    ParameterRegistry.instance.require("REV$NDL").setMax(current[1]);
                }
                // |= folds the upper flag into the lower one. If only max changed, {false, true}
                // becomes {true, true}, so a change to either bound triggers the rebuild.
                if (changed[0] |= changed[1]) {
                    var activity = (MainActivity) editor.dialog.requireActivity();
                    var gauges = (GaugePane) activity.paneLayout.findViewById(GaugePane.ID_ROOT);
                    // These locals freeze the values for the lambda, which runs later on the GL
                    // thread, after current may have changed again.
                    int maxRpm = current[1];
                    boolean maxChanged = changed[1];
                    gauges.runOnGlThread(() -> gauges.addGauges(activity, maxRpm, maxChanged));
                }
            }
            return valid;
        }
    }
}
