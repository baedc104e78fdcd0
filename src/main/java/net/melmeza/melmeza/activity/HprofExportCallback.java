/*
 * Writes one car profile to a file the user picks through FileSaver, with MIME type
 * "application/hprof". The fragment holds the id and name of the profile being exported.
 * writeContent copies that profile's preference entries into the output stream, and onCancelled
 * shows a failure message quoting the profile name. onResult clears both the id and the name.
 */
package net.melmeza.melmeza.activity;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

import app.dispatch.MultiRoleHolder;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.SettingsActivity.CarProfileManagerFragment;
import net.melmeza.melmeza.gui.MessageDialog;
import app.profile.CarPreferenceFactory;
import app.profile.PreferenceCopier;
import app.ui.util.FileSaver;

public final class HprofExportCallback extends FileSaver {
    public final CarProfileManagerFragment fragment;
    public HprofExportCallback(CarProfileManagerFragment fragment, CarProfileManagerFragment parent) {
        // The parent fragment is handed to FileSaver, while the field keeps the fragment whose
        // export id and name are read.
        super(parent, "application/hprof");
        this.fragment = fragment;
    }

    @Override
    public final void onCancelled() {
        CarProfileManagerFragment fragment = this.fragment;
        MessageDialog.showMessage(fragment.requireActivity(),
            fragment.getString(R.string.car_profile_export_fail, "\"" +
                CarProfileManagerFragment.getExportedName(fragment) + '"'));
    }

    @Override
    public final void writeContent(OutputStream output) throws IOException {
        final CarProfileManagerFragment fragment = this.fragment;
        final String id = CarProfileManagerFragment.getExportedId(fragment);
        final String name = CarProfileManagerFragment.getExportedName(fragment);
        // Both the id and the name must be set before saving; if either is null, an IOException
        // aborts the write.
        if (id != null && name != null) {
            Context context = fragment.requireContext();
            new PreferenceCopier(context, new MultiRoleHolder(context, output)).
                collectEntries(new CarPreferenceFactory(context), id, null);
        } else {
            throw new IOException("exported id or name is null");
        }
    }

    @Override
    public final void onResult(boolean result) {
        CarProfileManagerFragment fragment = this.fragment;
        // Both values are cleared whatever the result, so a later export cannot pick up this
        // profile by accident.
        CarProfileManagerFragment.setExportedId(fragment, null);
        CarProfileManagerFragment.setExportedName(fragment, null);
    }
}
