/*
 * Adapts the generic item list to car profiles. The base class gets a preference store built from
 * the fragment's context, plus fixed strings and layouts; this class supplies each item's
 * description and wires each row's save and dump buttons. Both button listeners are created once
 * per helper and shared by every row. They find the profile through the clicked field's tag.
 */
package net.melmeza.melmeza.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import app.monitors.MonitorListPreference;
import app.profile.CarPreferenceFactory;
import net.melmeza.melmeza.R;

public final class CarProfileListHelper extends AbstractItemListBase {
    public final HeapDumpAction heapDumpAction = new HeapDumpAction(this);
    public final ProfileSaveAction saveAction = new ProfileSaveAction(this);

    public final SettingsActivity.CarProfileManagerFragment profileFragment;

    public CarProfileListHelper(SettingsActivity.CarProfileManagerFragment fragment, Fragment listener, View listView) {
        super(listener, listView, new CarPreferenceFactory(fragment.requireContext()), R.string.profile_delete, R.string.backup_message, R.string.backup_delete_warning, R.string.delete, R.layout.car_profile_item, 2131558457, null);
        profileFragment = fragment;
    }

    @Override
    public final String getItemDescription(Context context, String profileId) {
        MonitorListPreference monitors = new MonitorListPreference(context);
        // A description appears only for profiles that have monitors recorded in the monitor list
        // preference; otherwise the result is null.
        return monitors.findMonitorsFor(profileId) != null ? profileFragment.getString(R.string.profile_multisave_desc) : null;
    }

    @Override
    public final void bindItem(ViewGroup group, String profileId) {
        group.findViewById(R.id.save_profile).setOnClickListener(saveAction);
        group.findViewById(R.id.heap_dump).setOnClickListener(heapDumpAction);
    }
}
