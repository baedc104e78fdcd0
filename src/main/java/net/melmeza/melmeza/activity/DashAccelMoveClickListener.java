/*
 * Moves a combination row one position up or down within the fragment's combination group when one
 * of the row's arrow buttons is clicked.
 */
package net.melmeza.melmeza.activity;

import android.view.View;

import util.MathUtil;
import net.melmeza.melmeza.R;

public final class DashAccelMoveClickListener implements View.OnClickListener {
    public final SettingsActivity.DashAccelFragment fragment;

    public DashAccelMoveClickListener(SettingsActivity.DashAccelFragment listener) {
        this.fragment = listener;
    }

    @Override
    public final void onClick(View v) {
        // The button sits two levels below the row, so its grandparent is the row that moves.
        View row = (View) v.getParent().getParent();
        int oldPos = SettingsActivity.DashAccelFragment.getComboGroup(fragment).indexOfChild(row);
        // move_up subtracts 1 from the row index (one row higher); any other button id adds 1.
        int step = (v.getId() == R.id.move_up ? -1 : 1);
        // The target index is clamped to the group's bounds. With 4 rows, moving row 3 down stays
        // at 3, newPos equals oldPos, and nothing changes.
        int newPos = MathUtil.clamp(oldPos + step, 0, SettingsActivity.DashAccelFragment.getComboGroup(fragment).getChildCount() - 1);
        if (newPos != oldPos) {
            SettingsActivity.DashAccelFragment.setCombosChanged(fragment);
            SettingsActivity.DashAccelFragment.getComboGroup(fragment).removeView(row);
            SettingsActivity.DashAccelFragment.getComboGroup(fragment).addView(row, newPos);
        }
    }
}
