/*
 * Provides two dialogs for editing filter conditions kept as JSON strings in fragment arguments.
 * The condition dialog reads "jsonStr" and "_jsonStr" from its arguments and fills the comparison
 * spinner, logical-operator spinner and value field from the existing condition. On confirm it
 * writes "val", "cmp" and "lop" into a copy of the arguments under "jsonStr". The value goes
 * through the unit formatter of the condition's first parameter in both directions: format when
 * shown, parse when saved. The nested picker dialog wraps a ParamStore built from the "condition"
 * argument and returns its JSON, or null when it is empty.
 */
package net.melmeza.melmeza.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import flags.ArrayAppender;
import app.fuel.ParamEntry;
import app.fuel.ParamLoader;
import app.fuel.ParamStore;
import app.ui.holder.ViewHolderAdapter;
import app.listeners.UnitFormatter;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.RequestKeyDialog;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.system.SafeJsonObject;

/**
 * A dialog for editing one condition: its comparison, value and logical operator
 */
public class FilterEditFragment extends RequestKeyDialog {

    @Override
    public final int getPositiveButtonText() {
        // With no "jsonStr" argument a new condition is being created, so the button reads "add";
        // an existing one gets "apply".
        return requireArguments().getString("jsonStr") == null ? R.string.add : R.string.apply;
    }

    // Build the value to be returned as a bundle
    @Nullable
    @Override
    public final Bundle viewToBundle(final View view) {
        final View root = view.getRootView();
        final EditText editText = root.findViewById(R.id.editText);

        // Validation runs in the focus-change listener. Clearing focus fires it, and when the
        // field has no focus the listener is called directly, so the "error" tag checked next
        // always reflects the current text. The listener is the ResourceValidator set in
        // createContentView.
        if (editText.hasFocus()) {
            editText.clearFocus();
        } else {
            //noinspection DataFlowIssue
            editText.getOnFocusChangeListener().onFocusChange(editText, false);
        }

        // A value the validator rejected is tagged "error", and no result bundle is produced.
        if ("error".equals(editText.getTag())) {
            return null;
        }

        final Bundle args = requireArguments();
        final String json = args.getString("jsonStr");
        final SafeJsonObject jsonObject = json != null ? SafeJsonObject.parseOrEmpty(json) : new SafeJsonObject();

        // A result is built only when the condition holds a "pars" array; otherwise the method
        // returns null.
        if (jsonObject.optJSONArray("pars") != null) {
            final String comparisonValue = editText.getText().toString();
            final JSONArray pars = jsonObject.optJSONArray("pars");
            ParamEntry[] parArray = null;
            if (pars != null) {
                // Entries of "pars" that are not objects are skipped. ArrayAppender grows the
                // array one element at a time, so parArray stays null when no entry is an object.
                for (int i = 0, e = pars.length(); i < e; i++) {
                    final Object item = pars.opt(i);
                    if (item instanceof JSONObject) {
                        final JSONObject par = (JSONObject) item;
                        parArray = (ParamEntry[]) ArrayAppender.append(parArray,
                            new ParamEntry(par.optString("par"), par.optString("aop")), ParamEntry.class);
                    }
                }
            }
            // The entered value is converted with the unit format of the first parameter
            String[] parNames = null;
            if (parArray != null) {
                parNames = new String[parArray.length];
                for (int i = 0; i < parArray.length; i++) {
                    parNames[i] = parArray[i].parameterName;
                }
            }
            // Only the first parameter is looked up. If the registry has no entry for it, or that
            // entry has no formatter, the text is stored exactly as typed.
            final ViewHolderAdapter data =
                parNames != null ? ParameterRegistry.instance.get(parNames[0], false) : null;
            final UnitFormatter unitFormat = data != null ? (UnitFormatter)data.secondary : null;

            // With a formatter, the stored "val" is the string form of the parsed number, not the
            // text as displayed.
            jsonObject.putSafe(
                unitFormat != null ? String.valueOf(unitFormat.parse(comparisonValue)) : comparisonValue,
                "val");
            // Comparison items are plain strings. Logical-operator items are NamePair, and only
            // their first element (the code such as "AND") is stored, never the localized label.
            jsonObject.putSafe((String)((Spinner)root.findViewById(R.id.comparison)).getSelectedItem(), "cmp");
            jsonObject.putSafe(((NamePair)(
                (Spinner)root.findViewById(R.id.logicalOperator)
                ).getSelectedItem()).first, "lop");

            // Copying the arguments keeps "jsonId" and the original "_jsonStr" beside the new
            // "jsonStr". ParameterListBase.onFragmentResult compares the two to tell an edit from
            // an addition.
            final Bundle result = new Bundle(args);
            result.putString("jsonStr", jsonObject.toString());
            return result;
        }
        return null;
    }

    @Override
    public final View createContentView(final Context context) {
        final Resources res = context.getResources();
        final Bundle args = requireArguments();
        // The presence of the "jsonStr" key selects edit mode, but the value is read from
        // "_jsonStr". requireNonNull throws if that original copy is missing.
        String jsonString = args.containsKey("jsonStr")
            ? Objects.requireNonNull(args.getString("_jsonStr")) : null;
        final ParamLoader jsonLoader = jsonString != null
            ? new ParamLoader(jsonString, 1) : null;

        final ViewGroup content = (ViewGroup)View.inflate(context, R.layout.filter, null);

        // Set up the value edit view
        final ResourceValidator resourceValidator = new ResourceValidator(res);
        final EditText editTextValue = content.findViewById(R.id.editText);
        // The same validator handles focus loss and the keyboard editor action, so both paths
        // check the text.
        editTextValue.setOnFocusChangeListener(resourceValidator);
        editTextValue.setOnEditorActionListener(resourceValidator);

        // Text views handed to the parameter picker
        final TextView paramName = content.findViewById(R.id.paramName);
        final TextView paramUnit = content.findViewById(R.id.paramUnit);

        // Set up the parameter picker view
        final ParamsItemBinder adapter = new ParamsItemBinder(
            this, paramUnit, args, res, paramName);

        // Set up the condition combiner operator picker
        final Spinner logicalOperator = content.findViewById(R.id.logicalOperator);
        // Each pair holds the stored code first and the localized label second. Loading matches on
        // the code, and saving stores the code.
        final NamePair[] lopPairs = new NamePair[] { new NamePair(
            "AND"  , res.getString(R.string.lop_and)), new NamePair(
            "OR"   , res.getString(R.string.lop_or))
        };
        logicalOperator.setAdapter(new ArrayAdapter<>(
            context, android.R.layout.simple_list_item_1, lopPairs));
        // The operator is hidden when the list has no items or this is the row at position 0. A
        // missing position reads as -1, so a new condition in a non-empty list shows it.
        if (!args.getBoolean("hasItems") || args.getInt("position", -1) == 0) {
            logicalOperator.setVisibility(View.GONE);
        }

        // Init the selected values, if it is needed.
        if (jsonLoader != null) {
            final JSONObject existing = jsonLoader.store;

            // 1. Apply logical operator
            final String lop = existing.optString("lop");
            final Adapter lopAdapter = logicalOperator.getAdapter();
            // Selects the entry whose code equals the stored "lop". An empty or unknown value
            // leaves the spinner on its default selection.
            for (int i = 0, e = lopAdapter.getCount(); i < e; i++) {
                if (((NamePair) lopAdapter.getItem(i)).first.equals(lop)) {
                    logicalOperator.setSelection(i);
                    break;
                }
            }

            // 2. Apply comparison operator
            final String cmp = existing.optString("cmp");
            final Spinner comparison = content.findViewById(R.id.comparison);
            final Adapter comparisonAdapter = comparison.getAdapter();
            for (int i = 0, e = comparisonAdapter.getCount(); i < e; i++) {
                // Matching uses equals on the adapter item, so "cmp" must equal a spinner entry
                // exactly to be selected.
                if (comparisonAdapter.getItem(i).equals(cmp)) {
                    comparison.setSelection(i);
                    break;
                }
            }

            final ParamEntry[] parPar = jsonLoader.readEntries();
            // 3. Comparison value
            String comparisonValue = existing.optString("val", "0");

            // if we can, it is better to get unit and format value
            String[] parNames = null;
            if (parPar != null) {
                parNames = new String[parPar.length];
                for (int i = 0; i < parPar.length; i++) {
                    parNames[i] = parPar[i].parameterName;
                }
            }
            final ViewHolderAdapter data =
                parNames != null ? ParameterRegistry.instance.get(parNames[0], false) : null;
            final UnitFormatter unitFormat = data != null ? (UnitFormatter)data.secondary : null;
            if (unitFormat != null) {
                // When a formatter exists, the stored value must be numeric; otherwise
                // Float.parseFloat throws NumberFormatException.
                editTextValue.setText(unitFormat.format(Float.valueOf(Float.parseFloat(comparisonValue))));
            } else {
                editTextValue.setText(comparisonValue);
            }
            // Parameters are shown here only when an existing condition was passed in.
            adapter.showParams(jsonLoader);
        }
        return content;
    }

    /**
     * A dialog holding the list of parameters of a condition
     */
    public static class ParameterPickerFragment extends RequestKeyDialog {

        /**
         * Created in createContentView and read in viewToBundle, so viewToBundle needs the content
         * view to have been built first.
         */
        public ParamStore conditionHolder;

        @Override
        public final int getPositiveButtonText() {
            return R.string.ok;
        }

        @Override
        public final int getNegativeButtonText() {
            return -1;
        }

        @Override
        public final Bundle viewToBundle(final View view) {
            final Bundle result = new Bundle(1);
            final String json = conditionHolder.store.toString();
            // An empty store serializes as "{}" and is returned as null, so the caller receives no
            // condition rather than an empty one.
            result.putString("condition", "{}".equals(json) ? null : json);
            return result;
        }

        @Override
        public final View createContentView(final Context context) {
            final View container = View.inflate(context, R.layout.list_container, null);
            final Resources res = context.getResources();
            container.setPadding(0, (int)res.getDimension(R.dimen.form_elements_margin), 0, 0);

            // Create the parameter list of the condition
            final Bundle args = requireArguments();
            conditionHolder = new ParamStore(args.getString("condition"), 1);
            // The select fragment is constructed with the container and the shared condition
            // store, and no reference to it is kept.
            new ParamsSelectFragment
                (this, container, conditionHolder,
                R.string.parameters,
                R.string.filter,
                "recyclableParameterRequestKey"
            );
            return container;
        }

    }
}
