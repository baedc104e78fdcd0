/*
 * Flips the "enabled" flag in a parameter's JSON settings when its edit button is used. It writes
 * the JSON back to the store and reloads the adapter's items.
 */
package net.melmeza.melmeza.activity;

import android.widget.EditText;

import app.fuel.ParamPreference;
import net.melmeza.melmeza.system.EditButtonListener;
import net.melmeza.melmeza.system.SafeJsonObject;

public final class ToggleEnabledEditTextListener extends EditButtonListener {

    public final ParameterListAdapter adapter;

    public ToggleEnabledEditTextListener(ParameterListAdapter adapter) {
        super(adapter);
        this.adapter = adapter;
    }

    @Override
    public final void startEditing(EditText et) {
        var adapter = this.adapter;
        var key = ((ProfileKeyListener) et.getTag()).profileId;
        var prefs = adapter.store;
        var value = ((ParamPreference) prefs).summaryFor(key);
        // A missing value starts from an empty object, and an absent flag counts as true, so the
        // first toggle stores false.
        var obj = value != null ? SafeJsonObject.parseOrEmpty(value) : new SafeJsonObject();
        obj.put("enabled", !obj.optBoolean("enabled", true));
        ((ParamPreference) prefs).setValue(key, obj.toString());
        adapter.reloadItems();
    }
}
