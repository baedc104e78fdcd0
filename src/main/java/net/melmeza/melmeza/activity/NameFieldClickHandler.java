/*
 * When editing starts, opens a ClearablePreference dialog for the profile id held in the
 * EditText's tag, shown on the settings fragment's activity.
 */
package net.melmeza.melmeza.activity;

import android.content.Context;
import android.widget.EditText;

import net.melmeza.melmeza.preferences.DialogPreferenceHost;
import net.melmeza.melmeza.system.EditButtonListener;

import app.profile.CarProfileList;
import app.profile.ClearablePreference;

public final class NameFieldClickHandler extends EditButtonListener {

    public final CarEcuDtcPresenter dialog;

    public NameFieldClickHandler(CarEcuDtcPresenter dialog) {
        super(dialog);
        this.dialog = dialog;
    }

    @Override
    public final void startEditing(EditText editText) {
        // The tag must be a ProfileKeyListener and dialog.store must be a CarProfileList,
        // otherwise these casts throw ClassCastException.
        ProfileKeyListener holder = (ProfileKeyListener) editText.getTag();
        CarProfileList manager = (CarProfileList) dialog.store;
        Context context = manager.context;
        ClearablePreference preference = new ClearablePreference(context, holder.profileId);
        DialogPreferenceHost dialogHost = new DialogPreferenceHost(preference, null);
        // requireActivity throws IllegalStateException when the settings fragment is not attached.
        dialogHost.showDialog(dialog.settingsFragment.requireActivity());
    }
}
