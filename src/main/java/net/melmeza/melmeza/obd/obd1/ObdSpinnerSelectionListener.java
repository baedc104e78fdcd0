/*
 * Drives the table-mode spinner of the OBD1 editor. Each selection hides the custom table, the
 * fixed-mask section and the parameter section, then shows at most one of them. The chosen
 * position is kept in selectedPosition, which ObdOverrideSection reads when it rebuilds this
 * spinner's options.
 */
package net.melmeza.melmeza.obd.obd1;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Spinner;

public final class ObdSpinnerSelectionListener
implements AdapterView.OnItemSelectedListener {
    public final Spinner spinner;
    /**
     * Holds the last position reported by onItemSelected; it stays 0 until the first selection
     * arrives.
     */
    public int selectedPosition;
    public final Obd1ConfigFragment fragment;
    public final Obd1SensorPanel sectionHolder;
    public final ObdFixedEnumSection fixedSection;
    public final ObdParamEnumSection paramSection;

    public ObdSpinnerSelectionListener(Obd1ConfigFragment obd1ConfigFragment, ScrollView scrollView, Obd1SensorPanel obd1SensorPanel, ObdFixedEnumSection obdFixedEnumSection, ObdParamEnumSection obdParamEnumSection) {
        this.fragment = obd1ConfigFragment;
        this.sectionHolder = obd1SensorPanel;
        this.fixedSection = obdFixedEnumSection;
        this.paramSection = obdParamEnumSection;
        Spinner spinner = (Spinner) scrollView.findViewById(2131362285);
        spinner.setOnItemSelectedListener(this);
        this.spinner = spinner;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        this.selectedPosition = position;
        Obd1SensorPanel sectionHolder = this.sectionHolder;
        View curvesView = (View) sectionHolder.rootView;
        Obd1RowHolder fixedSection = this.fixedSection;
        View fixedView = fixedSection.view;
        Obd1RowHolder paramSection = this.paramSection;
        View[] views = {curvesView, fixedView, paramSection.view};
        // Hiding all three first means a mode change never leaves two sections visible; 8 is
        // View.GONE.
        for (int i = 0; i < 3; i++) {
            views[i].setVisibility(8);
        }
        // 1 shows the custom table, 2 the fixed mask, 3 the parameter section
        if (position != 1) {
            if (position != 2) {
                // Position 0 matches no branch, so every section stays hidden; the 0 passed to
                // setVisibility is VISIBLE.
                if (position == 3) {
                    paramSection.view.setVisibility(0);
                }
            } else {
                fixedSection.view.setVisibility(0);
            }
        } else {
            ((View) sectionHolder.rootView).setVisibility(0);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
