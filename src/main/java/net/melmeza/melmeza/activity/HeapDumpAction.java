/*
 * Edit action for a car profile row. When the access check against the fragment's activity passes,
 * it records the profile id and the edited name on the fragment. It then asks the fragment's
 * export helper to save a file named after that name with an .hprof suffix.
 */
package net.melmeza.melmeza.activity;

import android.widget.EditText;

import app.graphics.ColorUtils;
import net.melmeza.melmeza.system.EditButtonListener;

public final class HeapDumpAction extends EditButtonListener {
    public final CarProfileListHelper owner;

    public HeapDumpAction(CarProfileListHelper owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public final void startEditing(EditText button) {
        if (ColorUtils.checkAccess(owner.profileFragment.requireActivity())) {
            String profile = ((ProfileKeyListener) button.getTag()).profileId;
            SettingsActivity.CarProfileManagerFragment fragment = owner.profileFragment;
            SettingsActivity.CarProfileManagerFragment.setExportedId(fragment, profile);
            // The name is stored before saveFile reads it back through getExportedName.
            SettingsActivity.CarProfileManagerFragment.setExportedName(fragment, button.getText().toString());

            SettingsActivity.CarProfileManagerFragment.getExportHelper(fragment)
                    .saveFile(SettingsActivity.CarProfileManagerFragment.getExportedName(fragment) + ".hprof", null);
        }
    }
}
