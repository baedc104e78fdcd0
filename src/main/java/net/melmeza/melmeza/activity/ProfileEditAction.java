/*
 * Edit action for a dash trip monitor profile row. It builds a device number preference for the
 * profile id tagged on the clicked field and shows it as a dialog over the owning fragment's
 * activity.
 */
package net.melmeza.melmeza.activity;

import android.content.Context;
import android.widget.EditText;

import app.monitors.DeviceNumberPref;
import net.melmeza.melmeza.preferences.DialogPreferenceHost;
import net.melmeza.melmeza.system.EditButtonListener;

public final class ProfileEditAction extends EditButtonListener {
    public final DashTripMonProfileList owner;

    public ProfileEditAction(DashTripMonProfileList owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public final void startEditing(EditText button) {
        Context ctx = button.getContext();
        DeviceNumberPref preference = new DeviceNumberPref(ctx, ((ProfileKeyListener) button.getTag()).profileId);
        new DialogPreferenceHost(preference, null).showDialog(owner.dashFragment.requireActivity());
    }
}
