/*
 * Edit action for a trip monitor profile row. It reads the profile id tagged on the clicked field
 * and opens the profile bind dialog for it through the owning dash fragment.
 */
package net.melmeza.melmeza.activity;

import android.widget.EditText;

import net.melmeza.melmeza.system.EditButtonListener;

public final class TripMonNameAction extends EditButtonListener {
    public final DashTripMonProfileList owner;

    public TripMonNameAction(DashTripMonProfileList owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public final void startEditing(EditText button) {
        String profileId = ((ProfileKeyListener) button.getTag()).profileId;
        SettingsActivity.DashTripMonFragment.ProfileBindDialogFragment.showForMonitor(owner.dashFragment, profileId);
    }
}
