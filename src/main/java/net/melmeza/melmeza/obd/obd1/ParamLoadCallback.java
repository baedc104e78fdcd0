/*
 * Shows imported parameter definitions in the table fragment that started the file request. Each
 * entry becomes a list row. Available entries go to the section for their address and refresh the
 * table; the rest go to the default section, which is made visible.
 */
package net.melmeza.melmeza.obd.obd1;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import net.melmeza.melmeza.R;

public final class ParamLoadCallback extends UserParamImporter {
    public final ParamFileRequest request;

    public ParamLoadCallback(ParamFileRequest request, FragmentActivity activity) {
        super(activity);
        this.request = request;
    }

    @Override
    public final void onResult(Object result) {
        ParameterDefinition[] entries = (ParameterDefinition[]) result;
        Obd1ProtocolUserConfig$FragmentTable fragment = request.fragment;
        // Results that arrive after the fragment is detached are ignored, since requireContext
        // would throw.
        if (fragment.isAdded()) {
            LayoutInflater inflater = LayoutInflater.from(fragment.requireContext());
            int length = entries.length;

            for (int i = 0; i < length; i++) {
                ParameterDefinition entry = entries[i];
                TextView view = ParameterDefinition.createListItem(entry, inflater, R.layout.user_param_item);
                if (ParameterDefinition.isAvailableFor(entry, null)) {
                    LinearLayout section = fragment.getSectionForAddress(entry.getAddress());
                    section.addView(view);
                    // The table is refreshed after every added row, not once at the end.
                    Obd1ProtocolUserConfig$FragmentTable.updateTable(fragment);
                } else {
                    LinearLayout section = fragment.getDefaultSection();
                    section.addView(view);
                    if (section.getVisibility() != View.VISIBLE) {
                        section.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
