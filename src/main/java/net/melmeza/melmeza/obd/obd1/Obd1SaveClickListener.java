/*
 * On click, loads the stored definition for the id given at construction, hands its name and
 * copyConfig(true) result to the fragment's clickHandler to save, and then dismisses the popup.
 * Obd1ButtonClickListener creates one of these for a button in its details popup.
 */
package net.melmeza.melmeza.obd.obd1;

import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import app.main.AdapterType;

import app.graphics.ColorUtils;

public final class Obd1SaveClickListener implements View.OnClickListener {
    public final ParamChoiceDialogFragment fragment;
    public final FragmentActivity activity;
    public final String definitionId;
    public final PopupWindow popup;

    public Obd1SaveClickListener(final ParamChoiceDialogFragment fragment, final FragmentActivity activity, final String definitionId, final PopupWindow popup) {
        this.fragment = fragment;
        this.activity = activity;
        this.definitionId = definitionId;
        this.popup = popup;
    }

    @Override
    public final void onClick(final View view) {
        final ParamChoiceDialogFragment fragment = this.fragment;
        final FragmentActivity activity = this.activity;
        final String definitionId = this.definitionId;
        final PopupWindow popupWindow = this.popup;
        // When ColorUtils.checkAccess refuses, nothing is saved and the popup stays open.
        if (ColorUtils.checkAccess(fragment.requireActivity())) {
            final ParameterDefinition entry = new ObdSettingPreference(activity, AdapterType.current).getEntry(definitionId);
            fragment.clickHandler.saveDefinitions(entry.getName(), entry.copyConfig(true));
            popupWindow.dismiss();
        }
    }
}
