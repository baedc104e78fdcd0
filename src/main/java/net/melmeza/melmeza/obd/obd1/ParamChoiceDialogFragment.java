/*
 * Dialog built from its arguments that lists a parameter's default labels and the user parameters
 * saved for it. "default" gives the title and label rows, "userIds" the saved parameter keys,
 * "adr" whether an address is known, and "cid" extends the title. The method view and each user
 * row get an Obd1ButtonClickListener. showDefinitionFragment swaps in Obd1ConfigFragment for a
 * chosen definition and closes the dialog.
 */
package net.melmeza.melmeza.obd.obd1;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

import app.main.AdapterType;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.ThemedDialog;

public class ParamChoiceDialogFragment extends ThemedDialog {

    public LinearLayout userListLayout;
    public DefinitionsExporter clickHandler;
    /**
     * True when the arguments have no adr int or it is -1. In that case the method view, divider
     * and user list title are hidden.
     */
    public boolean isAddressMissing;

    @Override
    public final AlertDialog.Builder createBuilder() {
        clickHandler = new DefinitionsExporter(this);

        FragmentActivity activity = requireActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.dialog_custom_param, null);

        Bundle args = requireArguments();
        isAddressMissing = args.getInt("adr", -1) == -1;

        LinearLayout groupLayout = view.findViewById(R.id.group);
        String[] eventLabels = args.getStringArray("default");
        Objects.requireNonNull(eventLabels);
        // Element 0 is the title and elements from index 1 on become label rows, so a one-element
        // array gives a title and no rows.
        String title = eventLabels[0];

        if (isAddressMissing) {
            int[] headerIds = new int[]{R.id.method, R.id.divider, R.id.user_list_title};
            for (int id : headerIds) {
                view.findViewById(id).setVisibility(View.GONE);
            }
        }

        // Mode 0 is used for the method view; user rows below use mode 1.
        view.findViewById(R.id.method).setOnClickListener(new Obd1ButtonClickListener(this, 0));

        for (int i = 1; i < eventLabels.length; i++) {
            TextView item = new TextView(activity);
            item.setText(eventLabels[i]);
            groupLayout.addView(item);
        }

        userListLayout = view.findViewById(R.id.user_list);

        String[] userParamIds = args.getStringArray("userIds");
        Objects.requireNonNull(userParamIds);
        // Each id is looked up in the current adapter type's preferences and rendered with the
        // text_item layout.
        ObdSettingPreference pref = new ObdSettingPreference(activity, AdapterType.current);
        for (String prefix : userParamIds) {
            ParameterDefinition entry = pref.getEntry(prefix);
            View itemView = ParameterDefinition.createListItem(entry, inflater, R.layout.text_item);
            itemView.setOnClickListener(new Obd1ButtonClickListener(this, 1));
            userListLayout.addView(itemView);
        }

        AlertDialog.Builder builder = super.createBuilder();
        if (args.containsKey("cid")) {
            // With a cid argument the title becomes a could-not-find-address string formatted with
            // the first label and the cid.
            title = getString(R.string.could_not_find_address_f_s, title, args.getString("cid"));
        }
        return builder.setTitle(title).setView(view);
    }

    /**
     * Adds param under definitionId to this dialog's arguments and passes those arguments to the
     * new fragment, so it also receives default, userIds and the others.
     */
    public final void showDefinitionFragment(String param) {
        Bundle arguments = requireArguments();
        arguments.putString("definitionId", param);
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        // replace(containerViewId, Class, args) creates the fragment through the manager's
        // factory, which needs a manager attached to its host.
        trans.replace(R.id.frame_dynamic, Obd1ConfigFragment.class, arguments);
        // Added to the back stack so back returns to the previous screen; the dialog is dismissed
        // only after the commit.
        trans.addToBackStack(null);
        trans.commit();
        dismiss();
    }

}
