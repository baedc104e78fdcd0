/*
 * Lists parameter filters from the stored JSON and opens ParamsFragment to edit one of them.
 * bindItem wires each row's edit button and hides its label. buildFragmentArgs tells the base
 * class which dialog class to open. loadJson turns a row key into the JSON of that stored entry.
 */
package net.melmeza.melmeza.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prefs.ParamStoreApi;
import app.fuel.ParamStore;
import net.melmeza.melmeza.R;

public final class ParamsSelectFragment extends ParameterListBase {
    @Override
    public final void bindItem(ViewGroup viewGroup, String str) {
        View viewE = viewGroup.findViewById(R.id.edit);
        // Each row's edit button uses the shared itemClickListener, and its label is hidden.
        viewE.setOnClickListener(itemClickListener);
        viewGroup.findViewById(R.id.label).setVisibility(8);
    }

    @Override
    public final Bundle buildFragmentArgs() {
        Bundle bundle = createResultBundle();
        // The base class is given ParamsFragment as the dialog to open, under "class".
        bundle.putSerializable("class", ParamsFragment.class);
        return bundle;
    }

    // Resolves an index into the stored "pars" array to that entry's JSON text
    @Override
    public final String loadJson(String str) {
        ParamStore store = (ParamStore) super.store;
        JSONObject object = store.store;
        JSONArray pars = object.optJSONArray("pars");
        // The input is the default result, returned unchanged when "pars" is absent or the lookup
        // throws JSONException. For example, "1" with two stored objects returns the second
        // object's JSON text.
        String strJSONObject = str;
        if (pars != null) {
            try {
                JSONObject jsonObject = pars.getJSONObject(Integer.parseInt(str));
                if (jsonObject != null) {
                    strJSONObject = jsonObject.toString();
                }
            } catch (JSONException e) {
                e.toString();
            }
        }
        return strJSONObject;
    }

    public ParamsSelectFragment(Fragment fragment, View view, ParamStoreApi editor, int titleIdRes, int textIdRes, String str) {
        super(fragment, view, editor, titleIdRes, textIdRes, str);
    }
}
