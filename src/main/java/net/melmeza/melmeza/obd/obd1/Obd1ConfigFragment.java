package net.melmeza.melmeza.obd.obd1;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.profile.CarPreferenceFactory;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.gauge.LayoutChangeHandler;
import app.gesture.MultiTouchGestureDetector;
import app.main.AdapterType;
import app.ui.util.AppUtils;

import com.google.android.material.textfield.TextInputEditText;


import flags.ArrayAppender;

import java.util.Set;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.layout_custom_interpreatation.CustomGraphView;

import org.json.JSONArray;
import org.json.JSONObject;


public class Obd1ConfigFragment extends Fragment {
    /**
     * The panel built in onCreateView; its owner field points back to this fragment, and addRow
     * and updateGraph reach this fragment through that field.
     */
    public Obd1SensorPanel panel;
    /**
     * Listener for the mode spinner; onCreateView sets both its stored position and its spinner to
     * the loaded mode.
     */
    public ObdSpinnerSelectionListener tableController;
    /**
     * Read by Obd1SensorPanel.addRow, which uses it as the width of each new row's two cells when
     * it is above 0; nothing here assigns it, so it keeps its default 0 unless set elsewhere.
     */
    public int mode;


    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup container, final Bundle savedInstanceState) {
        final Context context = this.requireContext();
        final Bundle arguments = this.requireArguments();
        final ScrollView scrollView = (ScrollView) View.inflate(context, R.layout.obd_config, null);

        // The two arrays run in parallel: an empty value labelled as the stock parameter comes
        // first, then each saved profile key with its display value from
        // CarPreferenceFactory.getValues.
        CharSequence[] charSequences = { "" };
        CharSequence[] charSequences2 = { scrollView.getResources().getString(R.string.menu_stock_parameter) };
        final CarPreferenceFactory carPreferenceFactory = new CarPreferenceFactory(scrollView.getContext());

        final Set profileNames = carPreferenceFactory.keys;
        // With a null key set, only the stock entry is offered.
        if (profileNames != null) {
            final String[] array = (String[]) profileNames.toArray(new String[0]);
            charSequences = (CharSequence[]) ArrayAppender.concat(new CharSequence[][]{charSequences, array});
            charSequences2 = (CharSequence[]) ArrayAppender.concat(new CharSequence[][]{charSequences2, carPreferenceFactory.getValues(array)});
        }

        final ObdOverrideEnumGroup overrideProfile = new ObdOverrideEnumGroup(scrollView,
        R.id.obd_override_profile_l, charSequences, charSequences2);

        // The int constructor leaves every field null, so each field the panel needs is filled
        // here; the defaults are type "byte", size "1" and an empty unit.
        final Obd1SensorPanel panel = new Obd1SensorPanel(0);
            panel.owner = this;
            panel.dataType = "byte";
            panel.dataSize = "1";
            panel.unitText = "";
            // Watcher variant 0 is shared by every table cell that addRow creates; variant 1 below
            // serves only the unit field.
            panel.textWatcher = new ObdCellTextWatcher(panel, 0);

        final View rootView = scrollView.findViewById(R.id.custom_interpretation_l);
        panel.rootView = rootView;
        final Context panelContext = scrollView.getContext();
        final View tableView = (TableLayout) rootView.findViewById(R.id.custom_interpretation_table);
        panel.tableLayout = tableView;
        final CustomGraphView graphView = (CustomGraphView) rootView.findViewById(R.id.custom_interpretation_graph);
        panel.graphView = graphView;

            final View scrollContainer = rootView.findViewById(2131362286);
            // The graph view redraws on the container's layout changes, and touches on the
            // container pass through a gesture detector to ObdGraphScrollHandler, which also
            // receives the four size controls' events.
            scrollContainer.addOnLayoutChangeListener(graphView);
        final ObdGraphScrollHandler onTouchListener = new ObdGraphScrollHandler(panel, scrollContainer);
        scrollContainer.setOnTouchListener(new ObdGraphGestureDetector(panelContext, onTouchListener, scrollView));
        MultiTouchGestureDetector.attachListeners(rootView.findViewById(R.id.fast_compute_y_size),
                rootView.findViewById(R.id.fast_compute_x_size), rootView.findViewById(R.id.vertical_compute_y_size),
                rootView.findViewById(R.id.vertical_compute_x_size), scrollContainer, onTouchListener);

            final TextView unitField = (TextInputEditText) rootView.findViewById(R.id.custom_interpretation_unit);
            panel.textField = unitField;
            unitField.addTextChangedListener(new ObdCellTextWatcher(panel, 1));
            // The stored "prc" value is used directly as this spinner's position, so stored values
            // are expected within 0..3.
            String[] strings = new String[]{"0", "1", "2", "3" };
            ArrayAdapter<String> adapter = new ArrayAdapter<>(panelContext, android.R.layout.simple_list_item_1, strings);
            Spinner spinner = (Spinner) rootView.findViewById(R.id.custom_interpretation_id);
            spinner.setAdapter(adapter);
            panel.selectionSpinner = spinner;

        spinner = (Spinner) rootView.findViewById(R.id.custom_interpretation_data_type);
            // Position 0 corresponds to data type "byte" and position 1 to the 0-5V input; when
            // loading, any stored type other than "byte" selects position 1.
            strings = new String[]{ panelContext.getString(R.string.menu_stock_parameter), panelContext.getString(R.string.fuel_select_adapter_connection_method) + " 0-5V" };
            adapter = new ArrayAdapter<>(panelContext, android.R.layout.simple_list_item_1, strings);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new ObdSpinnerChangeListener(panel, 0));
            panel.typeSpinner = spinner;
        spinner = (Spinner) rootView.findViewById(R.id.custom_interpretation_data_size);
            // Data size is one or two bytes; updateGraph turns it into the x range 1 << (size *
            // 8), which is 256 or 65536.
            strings = new String[]{ "1", "2" };
            adapter = new ArrayAdapter<>(panelContext, android.R.layout.simple_list_item_1, strings);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new ObdSpinnerChangeListener(panel, 1));
            panel.channelSpinner = spinner;

        rootView.findViewById(R.id.custom_interpretation_add_btn).setOnClickListener(new ObdRowButtonListener(panel, 0));
        tableView.addOnLayoutChangeListener(new LayoutChangeHandler(panel, 4));
        // Assigned before any entry is loaded, because the loading code below reaches the panel
        // through owner.panel.
        this.panel = panel;

        ObdFixedEnumSection fixedEnumGroup = new ObdFixedEnumSection(scrollView.findViewById(R.id.obd_override_group_l),
                R.id.obd_service_id_spinner, new String[]{"0x01", "0x02", "0x04", "0x08", "0x10", "0x20", "0x40", "0x80"}, null);
        final ObdParamEnumSection paramGroup = new ObdParamEnumSection(this, scrollView);
        tableController = new ObdSpinnerSelectionListener(this, scrollView, this.panel, fixedEnumGroup, paramGroup);

        final ObdOverrideSection transmissionEnum = new ObdOverrideSection(this, scrollView);
        final TextInputEditText textInputEditText = (TextInputEditText) scrollView.findViewById(R.id.param_name_edit_text);
        final String string = arguments.getString("definitionId");
        final ParameterDefinition entry;
        int n;

        // Without "definitionId" the screen starts in mode 0 with no entry, and the button shows
        // param_ok.
        if (string != null) {
            entry = new ObdSettingPreference(context, AdapterType.current).getEntry(string);
            textInputEditText.setText(entry.getName());
            overrideProfile.setSelectedValue(entry.config.optString("pfp"));
            transmissionEnum.setSelectedValue(entry.config.optString("peo"));
            // A "cus" object holds the unit ("uni"), the spinner position ("prc", default 0), the
            // type ("bst", default "byte") and the table rows ("tab").
            if (entry.config.has("cus")) {
                final Obd1SensorPanel current = this.panel;
                final JSONObject unitConfig = entry.config.optJSONObject("cus");
                final String unit;
                // "cus" is read again for each key; when it is present but not a JSON object, each
                // read falls back to its default.
                if (unitConfig == null) {
                    unit = "";
                } else {
                    unit = unitConfig.optString("uni");
                }
                ((TextInputEditText) current.textField).setText(unit);
                current.unitText = unit;
                final AdapterView selection = (Spinner) current.selectionSpinner;
                final JSONObject precisionConfig = entry.config.optJSONObject("cus");
                final int precision;
                if (precisionConfig == null) {
                    precision = 0;
                } else {
                    precision = precisionConfig.optInt("prc", 0);
                }
                selection.setSelection(precision);
                final JSONObject typeConfig = entry.config.optJSONObject("cus");
                final String type;
                if (typeConfig == null) {
                    type = "byte";
                } else {
                    type = typeConfig.optString("bst", "byte");
                }
                current.dataType = type;
                // Any type other than "byte" selects position 1.
                final int typePosition = !"byte".equals(type) ? 1 : 0;
                final AdapterView typeView = (Spinner) current.typeSpinner;
                typeView.setSelection(typePosition);
                // The size comes from entry.getSource(), not from "cus"; any value other than "1"
                // selects position 1.
                current.dataSize = entry.getSource();
                final int sizePosition = !"1".equals(current.dataSize) ? 1 : 0;
                ((Spinner) current.channelSpinner).setSelection(sizePosition);
                // Child 0 of the table is the header row; its two captions, and two matching
                // labels in the panel root, are formatted with the selected type text and with the
                // unit.
                final View header = ((TableLayout) current.tableLayout).getChildAt(0);
                final Object[] typeArgs = {typeView.getSelectedItem()};
                final Obd1ConfigFragment owner = (Obd1ConfigFragment) current.owner;
                final String typeLabel = owner.getString(2131952032, typeArgs);
                ((TextView) header.findViewById(2131362066)).setText(typeLabel);
                final View panelRoot = (View) current.rootView;
                ((TextView) panelRoot.findViewById(2131361919)).setText(typeLabel);
                final String unitLabel = owner.getString(2131952033, unit);
                ((TextView) header.findViewById(2131362067)).setText(unitLabel);
                ((TextView) panelRoot.findViewById(2131361920)).setText(unitLabel);
                final JSONObject tableConfig = entry.config.optJSONObject("cus");
                final JSONArray rows;
                if (tableConfig == null) {
                    rows = null;
                } else {
                    rows = tableConfig.optJSONArray("tab");
                }
                if (rows != null) {
                    final int length = rows.length();
                    // Each stored row supplies two strings, the x and y cells of one table row;
                    // for example [[0,"10"],[255,"100"]] adds two rows.
                    for (int i = 0; i < length; i++) {
                        final String[] cells = new String[2];
                        final JSONArray row = rows.optJSONArray(i);
                        cells[0] = row.optString(0);
                        cells[1] = row.optString(1);
                        current.addRow(cells);
                    }
                    // The graph is rebuilt once, after every row has been added.
                    owner.panel.updateGraph();
                }
                n = 1;
            } else if (entry.config.optInt("msk", 255) != 255) {
                fixedEnumGroup.setSelectedValue("0x" + AppUtils.toHex(0, new byte[]{(byte) entry.config.optInt("msk", 255)}, 1));
                n = 2;
            } else {
                n = 0;
                // Mode 3 applies only when the reference is non-empty; otherwise the mode stays 0.
                if (!entry.getReference().isEmpty()) {
                    paramGroup.setSelectedValue(entry.getReference());
                    n = 3;
                }
            }
        } else {
            n = 0;
            entry = null;
        }
        // The controller's stored position and the spinner are both set to the mode chosen above.
        tableController.selectedPosition = n;
        tableController.spinner.setSelection(n);

        final Button button2 = (Button) scrollView.findViewById(R.id.void_fft_test);
        // The button shows menu_edit when an entry was loaded and param_ok for a new definition.
        final int text = (entry == null) ? R.string.param_ok : R.string.menu_edit;
        button2.setText(text);
        button2.setOnClickListener(new ParamSaveClickListener(this, textInputEditText, overrideProfile, transmissionEnum, fixedEnumGroup, paramGroup, arguments, context, entry));

            // The host activity must be an AppCompatActivity for this cast; the title is set only
            // when an action bar exists.
            final AppCompatActivity baseActivity = (AppCompatActivity) this.requireActivity();
        final ActionBar actionBar = baseActivity.getSupportActionBar();
            if (actionBar != null) {
                final String title = actionBar.getThemedContext().getString(R.string.pref_generate_manual_benchmarking_report);
                actionBar.setTitle(title);
            }
        return scrollView;
    }


}
