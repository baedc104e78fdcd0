/*
 * Supplies the options menu for the FragmentTable screen. Two selection items are shown only while
 * the table has a selection. Choosing item 2131361852 copies the selected definition onto each
 * selected item, and both selection items end by clearing the selection and rebuilding the menu.
 * Two other items export every stored definition through the table's DefinitionsExporter or open a
 * file pick through its ParamLoadCallback; any other item returns false so it is left to other
 * handlers.
 */
package net.melmeza.melmeza.obd.obd1;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.main.AdapterType;
import app.ui.util.UiUtils;

import androidx.core.view.MenuProvider;

import app.graphics.ColorUtils;

import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.List;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.system.SafeJsonObject;

import androidx.core.content.ContextCompat;

public final class Obd1MenuCallback implements MenuProvider {
    public final Obd1ProtocolUserConfig$FragmentTable fragmentTable;

    public Obd1MenuCallback(Obd1ProtocolUserConfig$FragmentTable fragmentTable) {
        super();
        this.fragmentTable = fragmentTable;
    }

    @Override
    public final void onCreateMenu(final Menu menu, final MenuInflater menuInflater) {
        menuInflater.inflate(2131689478, menu);
        // Visibility is computed only when the menu is created, so the invalidateOptionsMenu call
        // after the selection is cleared is what hides these items again.
        final int[] value = {2131361852, 2131361851};
        for (int i = 0; i < 2; ++i) {
            final MenuItem item = menu.findItem(value[i]);
            item.setVisible(Obd1ProtocolUserConfig$FragmentTable.getSelection(fragmentTable) != null);
        }
    }

    @Override
    public final boolean onMenuItemSelected(final MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        // Items other than the two selection items are handled in this branch and never reach the
        // cleanup below.
        if (itemId != 2131361852 && itemId != 2131361851) {
            int i = 0;
            if (itemId == 2131361854) {
                // Export runs only when ColorUtils.checkAccess allows it for the activity; the
                // item counts as handled either way.
                if (ColorUtils.checkAccess(fragmentTable.requireActivity())) {
                    final ParameterDefinition[] entries =
                            new ObdSettingPreference(fragmentTable.requireContext(), AdapterType.current).getEntries(null, false);
                    if (entries != null) {
                        final DefinitionsExporter exporter = Obd1ProtocolUserConfig$FragmentTable.getExporter(fragmentTable);
                        final Class type = SafeJsonObject.class;
                        final int length = entries.length;
                        // Each entry's copyConfig(true) result fills a SafeJsonObject array of the
                        // same length, which is then saved with null as the first argument.
                        final Object[] configs = (Object[]) Array.newInstance(type, length);
                        for (; i < length; i++) {
                            configs[i] = entries[i].copyConfig(true);
                        }
                        exporter.saveDefinitions(null, (SafeJsonObject[]) configs);
                    } else {
                        // When there are no entries (null), a message is shown instead of
                        // exporting.
                        UiUtils.showMessage(2131952975, true);
                    }
                }
                return true;
            }
            if (itemId == 2131361858) {
                final ParamLoadCallback importer = Obd1ProtocolUserConfig$FragmentTable.getImporter(fragmentTable);
                final Fragment host = importer.request.fragment;
                final String label = host.getString(2131952079);
                // The extension is the text after the slash, ".hpar", so the hint reads the label
                // followed by " (*.hpar)".
                final String extension = "." + "application/hpar".split("/")[1];
                UiUtils.showText(label + " (*" + extension + ")", true);
                importer.request.pick(importer);
                return true;
            }
            return false;
        }
        // Copying needs item 2131361852, a current selection and at least one selected item; item
        // 2131361851 goes straight to the cleanup.
        if (itemId == 2131361852 && Obd1ProtocolUserConfig$FragmentTable.getSelection(fragmentTable) != null
                && !Obd1ProtocolUserConfig$FragmentTable.getSelectedItems(fragmentTable).isEmpty()) {
            final FragmentActivity activity = fragmentTable.requireActivity();

            final ObdSettingPreference serviceId =
                    new ObdSettingPreference(activity, AdapterType.current);
            final LayoutInflater inflate = LayoutInflater.from(activity);
            final ParameterDefinition config = Obd1ProtocolUserConfig$FragmentTable.getSelection(fragmentTable).definition;

            // For each selected item, the selection's config is parsed again, "adr" is set to the
            // item's value field, "pid" to getValue(), and "valid" is removed. A list item for the
            // new entry is then appended to that address's group view.
            for (final RawValue next : (List<? extends RawValue>) Obd1ProtocolUserConfig$FragmentTable.getSelectedItems(fragmentTable)) {
                final int address = next.value;
                final int value = next.getValue();
                final SafeJsonObject json = SafeJsonObject.parseOrEmpty(config.config.toString());
                json.putIntSafe(address, "adr").putIntSafe(value, "pid").remove("valid");
                final ParameterDefinition entry = ObdSettingPreference.createEntry(serviceId, json.toString());

                fragmentTable.getGroupView(next.value).addView(ParameterDefinition.createListItem(entry, inflate, R.layout.obdparam_config_list_item));
            }
            // Refreshes the table once, after all copies are added.
            Obd1ProtocolUserConfig$FragmentTable.refresh(fragmentTable);
        }

        // The cleanup runs for both selection items, even when nothing was copied: each selected
        // group gets the border drawable back, the list is emptied, and the selection is set to
        // null.
        final Drawable drawable = ContextCompat.getDrawable(fragmentTable.requireContext(), R.drawable.linear_layout_border_bt);

        Iterator<? extends RawValue> next2 = ((List<? extends RawValue>) Obd1ProtocolUserConfig$FragmentTable.getSelectedItems(fragmentTable)).iterator();
        while (next2.hasNext()) {
            fragmentTable.getGroupView(next2.next().value).setBackground(drawable);
        }
        Obd1ProtocolUserConfig$FragmentTable.getSelectedItems(fragmentTable).clear();
        Obd1ProtocolUserConfig$FragmentTable.setSelection(fragmentTable, null);
        fragmentTable.requireActivity().invalidateOptionsMenu();
        return true;
    }

    @Override
    public final void onPrepareMenu(final Menu menu) {
    }

    @Override
    public final void onMenuClosed(final Menu menu) {
    }
}
