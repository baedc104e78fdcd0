/*
 * Keeps the datalog drawer's parameter rows, the gauge filter and the select-all box in step. A
 * row click or a select-all click first updates the filters of the changed slots, then rebuilds
 * every gauge from the rows, and last recomputes the select-all box so it shows the rows as they
 * now are. Only visible rows count for the select-all state and for select-all changes, while the
 * rebuild reads every row, hidden or not.
 */
package app.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.buildware.widget.indeterm.IndeterminateCheckBox;

import java.util.ArrayList;

import app.gauge.GaugeSlot;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.CheckBoxIterator;
import net.melmeza.melmeza.activity.DatalogActivity;

/**
 * Click listener of the checkable rows of the datalog drawer (kind 6, target = the
 * DatalogActivity). A parameter row (tagged with its GaugeSlot) selects or drops its gauge: the
 * datalog filter is updated and the gauges are built again from the rows. The select-all box
 * (net.melmeza.melmeza.activity.CheckBoxClickListener) follows the visible rows: checked when all
 * are, unchecked when none are, indeterminate otherwise.
 */
public class CheckableClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public CheckableClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // The target is cast without a check, so this listener works only with a DatalogActivity,
        // and v must be a row: a CheckBox tagged with its GaugeSlot.
        DatalogActivity activity = (DatalogActivity) this.target;
        // The CheckBox has already toggled when onClick runs, so isChecked is the new state passed
        // to the filter.
        CheckBox row = (CheckBox) v;
        ((GaugeSlot) row.getTag()).updateFilter(row.isChecked());
        rebuildGauges(activity);
        refresh(activity.getNavigationChild());
    }

    /**
     * The state of the visible parameter rows: TRUE when all are checked, FALSE when none are (or
     * there are none), null when some are.
     */
    public final Boolean resolveState(View navigationChild) {
        // Two flags are enough. Rows checked, unchecked, checked set both flags and give null; no
        // rows leave both false and give FALSE.
        boolean anyChecked = false;
        boolean anyUnchecked = false;
        for (CheckBox row : visibleRows(navigationChild)) {
            if (row.isChecked()) {
                anyChecked = true;
            } else {
                anyUnchecked = true;
            }
        }
        if (anyChecked && anyUnchecked) {
            return null;
        }
        // At most one flag is set here, so anyChecked alone tells TRUE (all checked) from FALSE.
        return anyChecked;
    }

    /**
     * The select-all box was clicked while the rows were in the given state: all rows get checked,
     * unless all of them already were, then all get unchecked.
     */
    public final void applyState(CheckBox selectAll, Boolean rowsState) {
        DatalogActivity activity = (DatalogActivity) this.target;
        // Example: a state of null (mixed) or FALSE gives check true, and only TRUE gives false.
        boolean check = !Boolean.TRUE.equals(rowsState);
        for (CheckBox row : visibleRows(null)) {
            // Hidden rows are never touched, and rows already in the target state are skipped, so
            // only real changes reach the filter.
            if (row.isChecked() != check) {
                row.setChecked(check);
                ((GaugeSlot) row.getTag()).updateFilter(check);
            }
        }
        rebuildGauges(activity);
        refresh(activity.getNavigationChild());
    }

    /**
     * Shows the rows' state on the select-all box.
     */
    public final void refresh(View navigationChild) {
        // The drawer child may have no select-all box; nothing is shown then.
        IndeterminateCheckBox selectAll = navigationChild.findViewById(R.id.datalog_select_all);
        if (selectAll != null) {
            selectAll.setState(resolveState(navigationChild));
        }
    }

    private ArrayList<CheckBox> visibleRows(View navigationChild) {
        DatalogActivity activity = (DatalogActivity) this.target;
        ViewGroup container = activity.getChipContainer(navigationChild);
        ArrayList<CheckBox> rows = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View group = container.getChildAt(i);
            // A hidden group excludes all of its rows; inside a visible group, hidden rows are
            // still dropped by the test below.
            if (group.getVisibility() != View.VISIBLE) {
                continue;
            }
            CheckBoxIterator it = new CheckBoxIterator((ViewGroup) group);
            while (it.hasNext()) {
                CheckBox row = it.next();
                // Visibility is checked on the iterator's current view rather than on the
                // CheckBox; a null row or a row without a GaugeSlot tag is skipped.
                if (row != null && it.current.getVisibility() == View.VISIBLE && row.getTag() instanceof GaugeSlot) {
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /**
     * The gauges of the selected rows, built again (the filter decides which slots get one).
     */
    private static void rebuildGauges(DatalogActivity activity) {
        ViewGroup container = activity.getChipContainer(null);
        ArrayList<GaugeSlot> slots = new ArrayList<>();
        // Unlike visibleRows, this collects hidden groups and rows too.
        for (int i = 0; i < container.getChildCount(); i++) {
            CheckBoxIterator it = new CheckBoxIterator((ViewGroup) container.getChildAt(i));
            while (it.hasNext()) {
                CheckBox row = it.next();
                if (row != null && row.getTag() instanceof GaugeSlot) {
                    slots.add((GaugeSlot) row.getTag());
                }
            }
        }
        // All slots go to addGauges in a single call, in drawer order, with the gauge_1 view as
        // their container.
        activity.controller.renderable.addGauges((ViewGroup) activity.findViewById(R.id.gauge_1), true, true, null,
                slots.toArray(new GaugeSlot[0]));
    }
}
