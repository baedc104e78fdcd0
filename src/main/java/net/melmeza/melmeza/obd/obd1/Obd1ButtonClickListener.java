/*
 * Builds the screen for creating or editing one parameter definition. It inflates the obd_config
 * layout and wires several parts: the profile and override choice groups, a custom interpretation
 * panel (unit field, three spinners, a value table and a graph), and a mode spinner driven by
 * ObdSpinnerSelectionListener. When the arguments hold "definitionId", the stored entry's JSON
 * config fills the widgets and picks the mode: 1 for a "cus" object, 2 for a "msk" other than 255,
 * 3 for a non-empty reference, otherwise 0. The save button receives every group plus the loaded
 * entry, or null for a new one, so ParamSaveClickListener can build the result.
 */
package net.melmeza.melmeza.obd.obd1;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.fuel.dialog.GenericClickListener;
import app.ui.util.UiUtils;

import java.util.List;
import java.util.Objects;

import net.melmeza.melmeza.R;

public final class Obd1ButtonClickListener implements View.OnClickListener {
    public final ParamChoiceDialogFragment fragment;
    /**
     * Selects the click behaviour: 0 opens the definition fragment, every other value opens the
     * popup.
     */
    public final int action;

    public Obd1ButtonClickListener(final ParamChoiceDialogFragment fragment, final int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        switch (action) {
            case 0:
                // Passes null rather than a definition id.
                fragment.showDefinitionFragment(null);
                break;
            default:
            final FragmentActivity activity = fragment.requireActivity();
                final Bundle arguments = this.fragment.requireArguments();
                // Only the first FragmentTable found is used, because the method returns right
                // after building its popup.
                for (final Fragment fragment : (List<Fragment>) this.fragment.getParentFragmentManager().getFragments()) {
                    if (fragment instanceof Obd1ProtocolUserConfig$FragmentTable) {
                        final Obd1ProtocolUserConfig$FragmentTable fragmentTable = (Obd1ProtocolUserConfig$FragmentTable) fragment;
                        final View inflate = View.inflate(activity, R.layout.parameter_details_popup, null);
                        // The tag must be a String; another type fails the cast, and null fails
                        // requireNonNull with a NullPointerException before any popup is shown.
                        final String ecuAddress = (String) view.getTag();
                        Objects.requireNonNull(ecuAddress);
                        final PopupWindow showPopup = UiUtils.showPopup(view, inflate);
                        // When the fragment's isAddressMissing flag is set, two popup buttons are
                        // hidden (8 is View.GONE); their listeners are still attached below.
                        if (this.fragment.isAddressMissing) {
                            for (final int n : new int[]{R.id.fast_compute_y, 2131361854}) {
                                inflate.findViewById(n).setVisibility(8);
                            }
                        }
                        inflate.findViewById(R.id.fast_compute_y).setOnClickListener(new GenericClickListener(this.fragment, ecuAddress, showPopup, 8));
                        inflate.findViewById(2131361854).setOnClickListener(new Obd1SaveClickListener(this.fragment, activity, ecuAddress, showPopup));
                        inflate.findViewById(2131361850).setOnClickListener(new ParamClickHandler(this.fragment, activity, ecuAddress, arguments, fragmentTable, showPopup));
                        // This second ParamClickHandler constructor takes the clicked view instead
                        // of the table, so the two handlers act on different targets.
                        inflate.findViewById(2131361847).setOnClickListener(new ParamClickHandler(this.fragment, showPopup, arguments, ecuAddress, activity, view));
                        return;
                    }
                }

                // Reached only when no parent fragment is a FragmentTable, so the click ends in
                // this exception.
                throw new RuntimeException("Fragment table not found");
        }
    }
}
