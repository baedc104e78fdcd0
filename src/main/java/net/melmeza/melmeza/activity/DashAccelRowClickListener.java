/*
 * Deletes a speed threshold row unless some combination still uses that speed; in that case a
 * short toast says it is in use. The speed comes from the clicked view's tag and is checked
 * against both speeds of every combination row, and the loop stops at the first match.
 */
package net.melmeza.melmeza.activity;

import android.content.Context;
import android.view.View;

import app.sensors.Threshold;
import app.ui.util.UiUtils;
import net.melmeza.melmeza.R;

public final class DashAccelRowClickListener implements View.OnClickListener {
    public final SettingsActivity.DashAccelFragment fragment;

    public DashAccelRowClickListener(SettingsActivity.DashAccelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Threshold speedToDelete = (Threshold) view.getTag();

        boolean foundDependency = false;
        for (int i = 0; i < SettingsActivity.DashAccelFragment.getComboGroup(fragment).getChildCount() && !foundDependency; i++) {
            foundDependency = findDependency(SettingsActivity.DashAccelFragment.comboSpeedsAt(fragment, i), speedToDelete);
        }
        if (foundDependency) {
            Context ctx = view.getContext();
            String msg = ctx.getString(R.string.speed_in_use);
            UiUtils.toast(msg, false);
        } else {
            // delete the row
            View viewToDelete = (View) view.getParent();
            SettingsActivity.DashAccelFragment.onSpeedDeleteClicked(fragment, viewToDelete);
        }
    }

    /**
     * Returns true when either speed of the pair equals the one being deleted.
     */
    private boolean findDependency(Threshold[] speeds, Threshold speedToDelete) {
        for (Threshold speed : speeds) {
            if (speed.equals(speedToDelete)) {
                return true;
            }
        }
        return false;
    }
}
