/*
 * Click listener with two modes, chosen by which constructor builds it. Mode 0 resolves the
 * definition for key and applies it as a selection to the owning table. It then refreshes and
 * opens the options menu and closes both the dialog and the popup. Mode 1 closes the popup and
 * asks through a yes/no dialog to delete the definition. It passes the request key, a delete
 * action and the definition id in a bundle.
 */
package net.melmeza.melmeza.obd.obd1;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.main.AdapterType;
import net.melmeza.melmeza.gui.YesNoDialog;

public final class ParamClickHandler implements View.OnClickListener {

    public final ParamChoiceDialogFragment owner;
    public final FragmentActivity activity;
    public final String key;
    public final Bundle items;
    public final PopupWindow popup;
    public final int mode;
    /**
     * Holds the table in mode 0 and the clicked text view in mode 1; onClick casts it to match.
     */
    public final Object source;

    public ParamClickHandler(ParamChoiceDialogFragment owner, FragmentActivity activity, String key, Bundle items, Obd1ProtocolUserConfig$FragmentTable source, PopupWindow popup) {
        this.mode = 0;
        this.owner = owner;
        this.activity = activity;
        this.key = key;
        this.items = items;
        this.source = source;
        this.popup = popup;
    }

    public ParamClickHandler(ParamChoiceDialogFragment owner, PopupWindow popup, Bundle items, String key, FragmentActivity activity, View anchor) {
        this.mode = 1;
        this.owner = owner;
        this.popup = popup;
        this.items = items;
        this.key = key;
        this.activity = activity;
        this.source = anchor;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                Activity activity = this.activity;
                ParameterDefinition definition = new ObdSettingPreference(activity, AdapterType.current).getEntry(key);
                // The selection index comes from the paramEnums and paramLens arrays stored in
                // items.
                int index = definition.resolveIndex(items.getStringArray("paramEnums"), items.getIntArray("paramLens"));
                Obd1ProtocolUserConfig$FragmentTable.applySelection(
                        (Obd1ProtocolUserConfig$FragmentTable) source,
                        new ParameterSelection(definition, index));
                // The menu is invalidated before being reopened so it is rebuilt with the new
                // selection.
                activity.invalidateOptionsMenu();
                activity.openOptionsMenu();
                owner.dismiss();
                popup.dismiss();
                return;
            }
            default: {
                popup.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("requestKey", items.getString("requestKey"));
                bundle.putString("action", "delete");
                bundle.putString("definitionId", key);
                // The prompt is formatted from a string resource with the clicked row's text.
                String message = owner.getString(2131952157, ((TextView) source).getText().toString());
                YesNoDialog.showWithRequestKey(activity, message, bundle);
                return;
            }
        }
    }
}
