/*
 * Saves a copy of a car profile. The clicked field's text plus a suffix string becomes the new
 * name, the profile's preferences are copied into a newly added profile, and the list is reloaded.
 * Any failure is logged and reported with a toast.
 */
package net.melmeza.melmeza.activity;

import android.content.Context;
import android.widget.EditText;

import app.profile.CarPreferenceFactory;
import app.profile.PreferenceWriter;
import app.ui.util.AppUtils;
import app.ui.util.UiUtils;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.system.EditButtonListener;

public final class ProfileSaveAction extends EditButtonListener {
    public final CarProfileListHelper owner;

    public ProfileSaveAction(CarProfileListHelper owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public final void startEditing(EditText button) {
        // copy the profile's settings into a new backup profile
        String name = button.getText().toString();
        name += owner.profileFragment.getString(R.string.backup_sufix);
        try {
            duplicate(owner.profileFragment.requireContext(), name, ((ProfileKeyListener) button.getTag()).profileId);
            owner.reloadItems();
        } catch (Exception e) {
            e.getMessage();
            AppUtils.logException(e);
            UiUtils.toastResource(R.string.file_write_error, true);
        }
    }

    private void duplicate(Context context, String newName, String source) throws Exception {
        CarPreferenceFactory factory = (CarPreferenceFactory) owner.store;
        // The new profile is added first so that its id can receive the copy. If copying or naming
        // fails, it is deleted and the exception is rethrown, so the caller still shows the error.
        String backup = factory.add("");

        try {
            new PreferenceWriter(context, 6).writePreferences(factory, source, backup, null);
            CarPreferenceFactory.createStringPreference(context, backup).trySetValue(newName);
        } catch (Exception e) {
            factory.delete(backup);
            throw e;
        }
    }
}
