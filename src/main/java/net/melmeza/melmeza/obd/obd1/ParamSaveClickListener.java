/*
 * Save handler for the OBD1 parameter editor. On click it gathers the name, the override choices
 * and the table-mode settings into a JSON definition. If the value would run past the page size
 * given in the arguments, it rejects the definition; otherwise it creates a new definition or
 * rewrites the one being edited. It then registers the resulting Parameter, moves sensors over to
 * a changed label, reports the outcome to the parent fragment as a fragment result and pops the
 * editor off the back stack.
 */
package net.melmeza.melmeza.obd.obd1;

import app.main.AdapterType;
import app.auth.BillingPreference;
import app.gauge2.ModuleDescriptor;
import app.gauge2.ParamRegistry;
import app.profile.PreferenceFactory;
import app.profile.ProtocolSettings;
import app.profile.SensorNamesPreference;
import app.ui.util.UiUtils;

import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import net.melmeza.melmeza.system.SafeJsonObject;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;

import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;

import org.json.JSONObject;

public final class ParamSaveClickListener
implements View.OnClickListener {
    public final Obd1ConfigFragment fragment;
    public final TextInputEditText nameInput;
    public final ObdOverrideEnumGroup overrideEnumGroup;
    public final ObdOverrideSection overrideSection;
    public final ObdFixedEnumSection fixedSection;
    public final ObdParamEnumSection paramSection;
    public final Bundle args;
    public final Context context;
    /**
     * Null when a new definition is being created; otherwise the entry being edited, whose prefix
     * selects its stored preference.
     */
    public final ParameterDefinition definition;

    public ParamSaveClickListener(Obd1ConfigFragment fragment, TextInputEditText nameInput, ObdOverrideEnumGroup overrideEnumGroup, ObdOverrideSection overrideSection, ObdFixedEnumSection fixedSection, ObdParamEnumSection paramSection, Bundle args, Context context, ParameterDefinition definition) {
        this.fragment = fragment;
        this.nameInput = nameInput;
        this.overrideEnumGroup = overrideEnumGroup;
        this.overrideSection = overrideSection;
        this.fixedSection = fixedSection;
        this.paramSection = paramSection;
        this.args = args;
        this.context = context;
        this.definition = definition;
    }

    @Override
    public final void onClick(View view) {
        Obd1ConfigFragment fragment = this.fragment;
        TextInputEditText nameInput = this.nameInput;
        ObdOverrideEnumGroup overrideEnumGroup = this.overrideEnumGroup;
        ObdOverrideSection overrideSection = this.overrideSection;
        ObdFixedEnumSection fixedSection = this.fixedSection;
        ObdParamEnumSection paramSection = this.paramSection;
        Bundle args = this.args;
        Context context = this.context;
        ParameterDefinition definition = this.definition;
        // A null or empty name falls back to a default string resource, so a blank name is
        // replaced by a default one.
        Editable text = nameInput.getText();
        String name;
        if (text == null) {
            name = "";
        } else {
            name = text.toString();
        }
        if (name.isEmpty()) {
            name = fragment.getString(2131952974);
        }
        String groupValue = overrideEnumGroup.selectedValue();
        String overrideValue = overrideSection.selectedValue();
        // Table mode: 1 is the custom table, 2 a fixed bit mask, 3 a parameter enumeration, and
        // anything else a plain one-byte value with the full 255 mask.
        int selectedItemPosition = fragment.tableController.spinner.getSelectedItemPosition();
        int mask = 255;
        int length;
        String paramEnum;
        SafeJsonObject custom;
        if (selectedItemPosition != 1) {
            if (selectedItemPosition != 2) {
                if (selectedItemPosition == 3) {
                    int[] paramLens = paramSection.fragment.requireArguments().getIntArray("paramLens");
                    Objects.requireNonNull(paramLens);
                    // Lengths are looked up by the parameter spinner's position, so "paramLens"
                    // must line up with "paramEnums"; for example, position 2 uses paramLens[2].
                    length = paramLens[((Spinner) paramSection.spinner).getSelectedItemPosition()];
                    paramEnum = paramSection.selectedValue();
                } else {
                    length = 1;
                    paramEnum = "";
                }
            } else {
                // the value carries a two-character prefix before its hex digits
                mask = Integer.parseInt(fixedSection.selectedValue().substring(2), 16);
                // For example, a selected value "0x3C" gives mask 60; in this mode the length is
                // always one byte.
                length = 1;
                paramEnum = "";
            }
            custom = null;
        } else {
            // Channel spinner position 0 means a one-byte value; any other position means two
            // bytes.
            if (((Spinner) fragment.panel.channelSpinner).getSelectedItemPosition() == 0) {
                length = 1;
            } else {
                length = 2;
            }
            Obd1SensorPanel panel = fragment.panel;
            ViewGroup table = (TableLayout) panel.tableLayout;
            int childCount = table.getChildCount();
            // row 0 of the table is the header
            if (childCount > 1) {
                String[][] rows = new String[childCount - 1][];
                float min = Float.MAX_VALUE;
                float max = -Float.MAX_VALUE;
                // Each data row holds the input text in cell 1 and the output in cell 2, and empty
                // cells become "0". Only outputs are parsed, and their min and max form the range:
                // outputs 5, 0 and 2.5 give rng ["0.0", "5.0"]. An output that is not a float
                // makes parseFloat throw, and the click ends with nothing saved.
                for (int row = 1; row < childCount; row++) {
                    ViewGroup childAt = (ViewGroup) table.getChildAt(row);
                    String input = ((TextView) childAt.getChildAt(1)).getText().toString();
                    String inputValue = input.isEmpty() ? "0" : input;
                    String output = ((TextView) childAt.getChildAt(2)).getText().toString();
                    if (output.isEmpty()) {
                        output = "0";
                    }
                    float parseFloat = Float.parseFloat(output);
                    if (parseFloat < min) {
                        min = parseFloat;
                    }
                    if (parseFloat > max) {
                        max = parseFloat;
                    }
                    rows[row - 1] = new String[]{inputValue, output};
                }
                // Custom keys: tab holds the [input, output] pairs, rng the output range, bst the
                // data type from the type spinner, bss the panel's data size, uni the unit text
                // and prc the selection spinner's position.
                SafeJsonObject customJson = new SafeJsonObject().putSafe(JSONObject.wrap(rows), "tab")
                        .putSafe(JSONObject.wrap(new String[]{String.valueOf(min), String.valueOf(max)}), "rng")
                        .putSafe(((Spinner) panel.typeSpinner).getSelectedItemPosition() == 0 ? "byte" : "voltage", "bst")
                        .putSafe((String) panel.dataSize, "bss");
                Editable unitText = ((TextInputEditText) panel.textField).getText();
                Objects.requireNonNull(unitText);
                custom = customJson.putSafe(unitText.toString(), "uni").putIntSafe(((Spinner) panel.selectionSpinner).getSelectedItemPosition(), "prc");
            } else {
                // A table with only its header row shows a toast, but the save still goes on, just
                // without a "cus" object.
                UiUtils.toastResource(2131952390, true);
                custom = null;
            }
            paramEnum = "";
            mask = 255;
        }
        int address = args.getInt("adr");
        int pid = args.getInt("pid");
        // The value must end within the page. For example, adr 255 with length 2 and pageSize 256
        // gives 257, so only a toast with the hex address is shown and the editor stays open.
        if (address + length > args.getInt("pageSize")) {
            UiUtils.toast(context.getString(2131952976, "0x" + Integer.toHexString(address), Integer.valueOf(length)), false);
        } else {
            // Keys: pfp is the group value, nam the name, adr the address, pid the pid argument,
            // msk the mask, per the parameter enumeration (empty unless the mode is 3) and peo the
            // override value.
            SafeJsonObject json = new SafeJsonObject().putSafe(groupValue, "pfp").putSafe(name, "nam")
                    .putIntSafe(address, "adr").putIntSafe(pid, "pid").putIntSafe(mask, "msk").putSafe(paramEnum, "per").putSafe(overrideValue, "peo");
            if (custom != null) {
                json.putSafe(custom, "cus");
            }
            String definitionJson = json.toString();
            Bundle bundle;
            // New definition: createEntry, given the JSON, returns an entry whose prefix is sent
            // back together with the address and the JSON as "newDefinition".
            if (definition == null) {
                String[] newDefinition = new String[3];
                AdapterType adapterType = AdapterType.current;
                String prefix = ObdSettingPreference.createEntry(new ObdSettingPreference(context, adapterType), definitionJson).prefix;
                bundle = new Bundle();
                newDefinition[0] = String.valueOf(address);
                newDefinition[1] = definitionJson;
                newDefinition[2] = prefix;
                bundle.putStringArray("newDefinition", newDefinition);
                ModuleDescriptor protocol = (ModuleDescriptor) adapterType.createProtocol();
                ParameterRegistry registry = ParameterRegistry.instance;
                ParamRegistry paramRegistry = new ParamRegistry(protocol, registry);
                // The new parameter is registered under its address label at once, unless
                // createParameter returns null.
                ParameterDefinition newDefinitionEntry = new ParameterDefinition(json, prefix, adapterType);
                String label = newDefinitionEntry.getAddressLabel();
                Parameter parameter = newDefinitionEntry.createParameter(label, paramRegistry);
                if (parameter != null) {
                    paramRegistry.store(label, parameter);
                }
            } else if (ObdSettingPreference.createStringPreference(context, definition.prefix).trySetValue(definitionJson)) {
                // A renamed entry reports its address, new name and prefix as "newName".
                if (!definition.getName().equals(name)) {
                    bundle = new Bundle();
                    bundle.putStringArray("newName", new String[]{String.valueOf(address), name, definition.prefix});
                } else {
                    bundle = null;
                }
                String label = definition.getAddressLabel();
                ParameterRegistry registry = ParameterRegistry.instance;
                // Only a parameter already in the registry is rebuilt. The old one is discarded
                // before the updated one is stored, because the new label may equal the old one.
                if (registry.get(label, false) != null) {
                    AdapterType adapterType = AdapterType.current;
                    ModuleDescriptor protocol = (ModuleDescriptor) adapterType.createProtocol();
                    ParamRegistry paramRegistry = new ParamRegistry(protocol, registry);
                    paramRegistry.discard(label);
                    ParameterDefinition updated = new ParameterDefinition(json, definition.prefix, adapterType);
                    String profileId = CarProfileManager.profileId;
                    // If the updated definition is not available for the current car profile, the
                    // old parameter stays discarded and nothing replaces it.
                    if (ParameterDefinition.isAvailableFor(updated, profileId)) {
                        String newLabel = updated.getAddressLabel();
                        Parameter parameter = updated.createParameter(newLabel, paramRegistry);
                        if (parameter != null) {
                            paramRegistry.store(newLabel, parameter);
                        }
                        // point sensors that referenced the old label to the new one
                        ProtocolSettings settings = new ProtocolSettings(context, profileId);
                        PreferenceFactory factory = new SensorNamesPreference(settings);
                        String[] keys = settings.getKeys().toArray(new String[0]);
                        // Every sensor preference of the profile whose value equals the old label
                        // is rewritten to the new label; the others are left unchanged.
                        for (String key : keys) {
                            BillingPreference preference = (Preferences$StringPreferenceWrapper) factory.createPreference(key);
                            if (((String) preference.getValue()).equals(label)) {
                                preference.trySetValue(newLabel);
                            }
                        }
                    }
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    // paramsChanged is set whenever the registry entry was discarded, even if
                    // nothing was stored again.
                    bundle.putBoolean("paramsChanged", true);
                }
            } else {
                bundle = null;
            }
            FragmentManager parentFragmentManager = fragment.getParentFragmentManager();
            // The result goes to the "requestKey" from the arguments, or to "" if none is given.
            // popBackStack runs in every branch that passed the page check.
            if (bundle != null) {
                parentFragmentManager.setFragmentResult(args.getString("requestKey", ""), bundle);
            }
            parentFragmentManager.popBackStack();
        }
    }
}
