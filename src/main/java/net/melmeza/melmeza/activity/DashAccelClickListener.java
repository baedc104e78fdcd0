/*
 * Routes clicks to the acceleration fragment by the mode fixed at construction. Mode 0 handles an
 * add-speed click and every other mode handles a combination delete, each receiving the clicked
 * view.
 */
package net.melmeza.melmeza.activity;

import android.view.View;

public final class DashAccelClickListener implements View.OnClickListener {
    public final int mode;
    public final SettingsActivity.DashAccelFragment fragment;

    public DashAccelClickListener(SettingsActivity.DashAccelFragment listener, int mode) {
        this.mode = mode;
        this.fragment = listener;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                SettingsActivity.DashAccelFragment.onAddSpeedClicked(fragment, v);
                break;
            default:
                SettingsActivity.DashAccelFragment.onComboDeleteClicked(fragment, v);
        }
    }
}
