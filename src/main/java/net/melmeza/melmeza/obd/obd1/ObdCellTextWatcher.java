/*
 * Text watcher for the sensor panel's editable fields; the mode fixed at construction decides the
 * reaction. Mode 0 redraws the panel's graph after a table cell edit, and any other mode passes
 * the edited text through a format string into two labels. Only afterTextChanged does any work, so
 * each reaction sees the final text of the edit.
 */
package net.melmeza.melmeza.obd.obd1;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

public final class ObdCellTextWatcher
implements TextWatcher {
    public final int mode;
    public final Obd1SensorPanel holder;

    public ObdCellTextWatcher(Obd1SensorPanel obd1SensorPanel, int mode) {
        this.mode = mode;
        this.holder = obd1SensorPanel;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        Obd1SensorPanel holder = this.holder;
        switch (this.mode) {
            case 0:
                // redraw only once the cell holds a valid number
                try {
                    // The parse is only a check: "" or "-" throw and are ignored, while "1."
                    // parses and so triggers updateGraph.
                    Float.parseFloat(editable.toString());
                    holder.updateGraph();
                } catch (NullPointerException | NumberFormatException e) {
                }
                return;
            default: {
                // The table's first child is its header row, and its label is kept showing the
                // same text as the matching label in the panel's root view.
                View header = (ViewGroup) ((TableLayout) holder.tableLayout).getChildAt(0);
                String string = ((Obd1ConfigFragment) holder.owner).getString(2131952033, editable.toString());
                ((TextView) header.findViewById(2131362067)).setText(string);
                ((TextView) ((View) holder.rootView).findViewById(2131361920)).setText(string);
                return;
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
