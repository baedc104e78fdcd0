/*
 * Handles the add button of the acceleration speed-combination editor. It reads the minimum and
 * maximum speeds selected in two spinners on the clicked view's root and rejects the pair if it is
 * not strictly increasing or is already present. Otherwise it appends a new combination to the
 * fragment. Each new combination gets a temporary id from a per-fragment counter that is
 * incremented on every addition, and the fragment is then marked changed.
 */
package net.melmeza.melmeza.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import app.listeners.Units;
import app.sensors.Threshold;
import app.sensors.ValuePair;
import app.ui.util.UiUtils;
import net.melmeza.melmeza.R;

public final class DashAccelAddClickListener implements View.OnClickListener {
    public final SettingsActivity.DashAccelFragment fragment;

    public DashAccelAddClickListener(SettingsActivity.DashAccelFragment listener) {
        this.fragment = listener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        ViewGroup root = (ViewGroup) v.getRootView();

        Spinner minSpinner = (Spinner) root.findViewById(R.id.min_speed_choice);
        Threshold minSpeed = (Threshold) minSpinner.getSelectedItem();
        Spinner maxSpinner = (Spinner) root.findViewById(R.id.max_speed_choice);
        Threshold maxSpeed = (Threshold) maxSpinner.getSelectedItem();

        // Nothing happens when either spinner has no selection.
        if (minSpeed != null && maxSpeed != null) {
            Context ctx = v.getContext();

            // Equal speeds, such as 60 and 60, are rejected too; the message is formatted with
            // both speeds and the speed unit.
            if (minSpeed.value >= maxSpeed.value) {
                String msg = String.format(ctx.getString(R.string.invalid_combo), minSpeed, maxSpeed, Units.kphUnit.unit);
                UiUtils.toast(msg, true);
                return;
            }

            // check duplicate
            for (int i = 0; i < SettingsActivity.DashAccelFragment.getComboGroup(this.fragment).getChildCount(); i++) {
                Threshold[] comboSpeeds = SettingsActivity.DashAccelFragment.comboSpeedsAt(this.fragment, i);
                if (comboSpeeds[0].equals(minSpeed) && comboSpeeds[1].equals(maxSpeed)) {
                    String msg = ctx.getString(R.string.duplicate_combination);
                    UiUtils.toast(msg, true);
                    return;
                }
            }

            SettingsActivity.DashAccelFragment.getComboMgr(this.fragment);
            // The counter is read before it is incremented, so each combination added here gets a
            // distinct temporary id.
            int tmpId = SettingsActivity.DashAccelFragment.getTmpId(this.fragment);
            SettingsActivity.DashAccelFragment.setTmpId(this.fragment, tmpId + 1);
            SettingsActivity.DashAccelFragment.addCombination(this.fragment, new ValuePair(ctx, com.google.android.gms.internal.ads.a_2.u("new", String.valueOf(tmpId)), Units.secondsUnit, minSpeed, maxSpeed));
            SettingsActivity.DashAccelFragment.setCombosChanged(this.fragment);
        }
    }
}
