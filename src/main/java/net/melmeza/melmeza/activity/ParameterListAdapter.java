/*
 * Backs a list of filter conditions stored as JSON in a ParamPreference named by the preference
 * key. Item ids are that preference's keys, sorted with SortComparator. Each row is dimmed when
 * its JSON has "enabled" false, and every row's buttons share the same edit, toggle, duplicate and
 * remove listeners. The dialog class for adding or editing comes from buildFragmentArgs. It is
 * normally FilterEditFragment, but for the HONDATA or OBD2$ELM327 adapter with no car profile
 * selected it is a message dialog.
 */
package net.melmeza.melmeza.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Arrays;
import java.util.Set;

import app.fuel.ParamPreference;
import app.main.AdapterType;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.MessageDialog;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import net.melmeza.melmeza.system.SafeJsonObject;
import app.prefs.CarPreferenceBase;
import prefs.ParamStoreApi;
import app.profile.ProfileStringPrefB;
import app.profile.SortComparator;

/**
 * Lists the conditions stored in a parameter preference
 */
public final class ParameterListAdapter extends ParameterListBase {
    /**
     * A click listener for changing the icon for enabled flag notifications
     * depending on each item's current "enabled" state
     */
    public final ToggleEnabledEditTextListener toggleListener;
    public final PreviousIndexProvider removeListener;
    public final NextIndexProvider duplicateListener;

    public ParameterListAdapter(
        final SettingsActivity.RecyclableItemFragment fragment,
        final View placeHolder,
        final String preferenceKey
    ) {
        super(fragment, placeHolder, new ParamPreference(placeHolder.getContext(), preferenceKey),
            R.string.profile_parameter_add, R.string.profile_parameter_remove, null);
        toggleListener = new ToggleEnabledEditTextListener(this);
        removeListener = new PreviousIndexProvider(this);
        duplicateListener = new NextIndexProvider(this);
    }

    @Override
    public final void bindText(final EditText itemEdit, final int position) {
        super.bindText(itemEdit, position);
        final ParamPreference store = (ParamPreference) this.store;
        final String profileId = ((ProfileKeyListener) itemEdit.getTag()).profileId;
        final String json = store.summaryFor(profileId);
        // A missing JSON and a missing "enabled" key both count as enabled, so only an explicit
        // false dims the row to 20% opacity.
        final boolean enabled = (json != null ? SafeJsonObject.parseOrEmpty(json) : new SafeJsonObject())
            .optBoolean("enabled", true);
        itemEdit.setAlpha(enabled ? 1f : .2f);
    }

    @Override
    public final void onEditorToggled(final ViewGroup itemPanel, final EditText itemEdit, final boolean focused) {
        // The toggle icon is refreshed only when the editor gains focus; losing focus leaves the
        // icon unchanged.
        if (focused) {
            final ParamPreference store = (ParamPreference) this.store;
            final String profileId = ((ProfileKeyListener) itemEdit.getTag()).profileId;
            final String json = store.summaryFor(profileId);
            final boolean enabled = (json != null ? SafeJsonObject.parseOrEmpty(json) : new SafeJsonObject())
                .optBoolean("enabled", true);
            ((FloatingActionButton)itemPanel.findViewById(R.id.disable_but))
                .setImageResource(enabled ? R.drawable.ic_enabled : R.drawable.ic_disabled);
        }
    }

    /**
     * itemId is not used here. The four shared listeners identify their row from the tag of the
     * EditText they are handed.
     */
    @Override
    public final void bindItem(final ViewGroup itemPanel, final String itemId) {
        // Set the individual click listeners depending on the clicked action
        itemPanel.findViewById(R.id.edit_but).setOnClickListener(itemClickListener);
        itemPanel.findViewById(R.id.disable_but).setOnClickListener(toggleListener);
        itemPanel.findViewById(R.id.duplicate_but).setOnClickListener(duplicateListener);
        itemPanel.findViewById(R.id.remove_but).setOnClickListener(removeListener);
    }

    @Override
    public final Bundle buildFragmentArgs() {
        final Bundle args = createResultBundle();

        // These adapters need a car profile first
        final AdapterType adapterType = AdapterType.current;
        if (adapterType == AdapterType.HONDATA || adapterType == AdapterType.OBD2$ELM327) {
            final Context context = fragment.requireContext();
            // An empty profile id in the car profile preference means no profile is selected.
            if (((String) new ProfileStringPrefB(context, CarProfileManager.profileId).getValue()).isEmpty()) {
                args.putString("message", fragment.getString(R.string.connection_post_error));
                args.putSerializable("class", MessageDialog.class);
                // Returning here leaves "class" set to MessageDialog with the error message, so
                // ItemClickListener opens that message instead of the editor.
                return args;
            }
        }

        args.putSerializable("class", FilterEditFragment.class);
        return args;
    }

    @Override
    public final String[] loadItems(final ParamStoreApi store) {
        final CarPreferenceBase paramPref = (ParamPreference)store;
        final Set keys = paramPref.keys;
        final String[] ids;
        // A null key set yields null ids rather than an empty array.
        if (keys != null) {
            ids = (String[]) keys.toArray(new String[0]);
            // Sorting happens on every load, so the row order follows SortComparator rather than
            // the set's iteration order.
            Arrays.sort(ids, new SortComparator(paramPref, 2));
        } else {
            ids = null;
        }
        return ids;
    }

    @Override
    public final String loadJson(String key) {
        ParamPreference paramPref = (ParamPreference)store;
        // Returns the same summary JSON that bindText reads for the enabled flag.
        // ItemClickListener passes it to the dialog as both "jsonStr" and "_jsonStr".
        return paramPref.summaryFor(key);
    }
}
