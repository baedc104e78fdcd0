/*
 * Shows a dialog for picking one parameter and, where allowed, a comparison operator, and stores
 * the choice as JSON in "jsonStr". createContentView offers the options from every registry group
 * and preselects the entries from any existing JSON. viewToBundle reads both spinners back into a
 * copy of the arguments. Its JSON text is read back through the keys "par" and "aop".
 */
package net.melmeza.melmeza.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import org.json.JSONObject;

import flags.ArrayAppender;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.RequestKeyDialog;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterGroup;
import net.melmeza.melmeza.parameters.ParameterOption;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.system.SafeJsonObject;

public class ParamsFragment extends RequestKeyDialog {

    @Override
    public final Bundle viewToBundle(View view) {
        View rootView = view.getRootView();
        new SafeJsonObject();
        Spinner nodeSpinner = (Spinner) rootView.findViewById(R.id.sensor_spinner);
        // The selected option's parameter supplies name2, which createContentView matches against
        // "par" when editing.
        Parameter mutableCardType = ((ParameterOption) nodeSpinner.getSelectedItem()).parameter;
        String nameKey = mutableCardType.name2;

        Spinner compareSpinner = (Spinner) rootView.findViewById(R.id.compare_spinner);
        // The comparison spinner is read even when it was hidden, so its current item is saved as
        // well.
        String str = (String) compareSpinner.getSelectedItem();

        // Copying the arguments keeps keys such as "hasItems" and "position" alongside the new
        // "jsonStr".
        Bundle bundle = new Bundle(requireArguments());
        bundle.putString("jsonStr", new SafeJsonObject().putSafe(nameKey, "par").putSafe(str, "aop").toString());
        return bundle;
    }

    @Override
    public final View createContentView(Context context) {
        Resources resources = context.getResources();
        final View inflate = View.inflate(context, R.layout.view_filter, null);
        ParameterOption[] arr = new ParameterOption[0];
        ParameterRegistry registry = ParameterRegistry.instance;
        int i = 2147418112;
        ParameterGroup[] choices = registry.getChoices(i, false, false);
        // The options from each group are appended in registry order, so the spinner lists group
        // after group; with no groups it is empty.
        for (ParameterGroup mutableParameterGroup : choices) {
            ParameterOption[] arr2 = mutableParameterGroup.buildOptions(resources, false, false);
            arr = (ParameterOption[]) ArrayAppender.concat(new ParameterOption[][]{arr, arr2});
        }
        Spinner spinner = (Spinner) inflate.findViewById(R.id.sensor_spinner);
        spinner.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, arr));
        Bundle bundle = requireArguments();
        // The comparison operator is only offered when it joins a previous item
        if (!bundle.getBoolean("hasItems") || bundle.getInt("position", -1) == 0) {
            inflate.findViewById(R.id.compare_spinner).setVisibility(8);
        }
        String jsonStr = bundle.getString("jsonStr");
        if (jsonStr != null) {
            JSONObject struct = SafeJsonObject.parseOrEmpty(jsonStr);
            // org.json optString gives "" for a missing key, which matches no name, so the spinner
            // stays on its first entry.
            String abStr = struct.optString("par");
            String bStr = struct.optString("aop");
            Adapter spinnerAdapter = spinner.getAdapter();
            int nodes = spinnerAdapter.getCount();
            int i2 = nodes;
            int i3 = 0;
            // The first option whose name2 equals the stored "par" is selected, and the search
            // stops there.
            while (i3 < i2) {
                ParameterOption option = (ParameterOption) spinnerAdapter.getItem(i3);
                String a2 = option.parameter.name2;
                if (a2.equals(abStr)) {
                    spinner.setSelection(i3);
                    break;
                }
                i3++;
            }
            Spinner compareSpinner = (Spinner) inflate.findViewById(R.id.compare_spinner);
            Adapter spinnerAdapter2 = compareSpinner.getAdapter();
            int nodes2 = spinnerAdapter2.getCount();
            int i4 = nodes2;
            // The operator is matched with the item's equals against the stored "aop"; with no
            // match the current selection stays.
            for (int i5 = 0; i5 < i4; i5++) {
                Object item = spinnerAdapter2.getItem(i5);
                if (item.equals(bStr)) {
                    compareSpinner.setSelection(i5);
                    break;
                }
            }
        }
        return inflate;
    }

    @Override
    public final int getPositiveButtonText() {
        // One label is used when creating, when there is no jsonStr yet, and R.string.button_edit
        // when editing an existing condition.
        return requireArguments().getString("jsonStr") == null ? 2131952893 : R.string.button_edit;
    }
}
