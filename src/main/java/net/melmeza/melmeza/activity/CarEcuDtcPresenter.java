/*
 * Sets up a shared item-list base for the car profile list, keyed by the current profile id,
 * passing fixed resource ids to the superclass. An entered value is accepted only when the current
 * adapter type's code check returns non-null. Each bound row gets the same click handler on one
 * child view. The fragment arguments carry ItemNameTrimmer under the "class" key.
 */
package net.melmeza.melmeza.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.main.AdapterType;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import app.profile.CarProfileList;

public final class CarEcuDtcPresenter extends AbstractItemListBase {

    public final SettingsActivity.CarEcuDtcManagementPreferenceFragment settingsFragment;

    public final NameFieldClickHandler clickListener = new NameFieldClickHandler(this);

    public CarEcuDtcPresenter(SettingsActivity.CarEcuDtcManagementPreferenceFragment fragment, Fragment self,
                              View fragmentView) {
        super(self,
                fragmentView,
                new CarProfileList(fragmentView.getContext(), CarProfileManager.profileId),
                -1,
                2131952865,
                2131952864,
                2131952866,
                2131558522,
                null, null);
        settingsFragment = fragment;
    }

    @Override
    public final boolean validate(EditText field, String value) {
        // A null result from validateCode rejects the value: the superclass validation is skipped
        // and false is returned.
        if (AdapterType.current.validateCode(value) != null) {
            super.validate(field, value);
            return true;
        }
        return false;
    }

    @Override
    public final void bindItem(ViewGroup parent, String item) {
        // One listener instance, created with this presenter, is shared by all rows.
        parent.findViewById(2131361846).setOnClickListener(clickListener);
    }

    @Override
    public final Bundle buildFragmentArgs() {
        Bundle args = super.buildFragmentArgs();
        args.putSerializable("class", ItemNameTrimmer.class);
        return args;
    }

}
