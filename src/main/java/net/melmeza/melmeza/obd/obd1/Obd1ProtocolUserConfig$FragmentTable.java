/*
 * Builds a scrollable list of tappable groups, one for each address the current adapter's protocol
 * reads, plus a hidden last section, and rebuilds all of it from the protocol and the stored
 * definitions whenever refresh runs. refresh needs content, so it does nothing until onCreateView
 * has made the view. selection and selectedItems are state shared with the menu. A non-null
 * selection turns taps into select toggles; a null one makes a tap gather the address's stored ids
 * into its args. The menu reaches exporter, importer and selection through the static accessors,
 * and a confirmed delete comes back as a fragment result.
 */
package net.melmeza.melmeza.obd.obd1;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.fuel.dialog.GenericClickListener;
import app.gauge2.CallbackRegistry;
import app.gauge2.ModuleDescriptor;
import app.gauge2.ParamLoader;
import app.gauge2.ParamRegistry;
import app.gauge2.SettingsReader;
import app.main.AdapterType;
import app.obd.protocol.SampledValue;
import app.protocol.DataHandler;
import app.ui.util.AppUtils;
import binary.UnsignedByteField;

import java.util.ArrayList;
import java.util.List;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.car.CarProfileManager;

/**
 * The user parameters of the car's ECU protocol (Settings, ECU, protocol): one group per address
 * that the protocol reads, naming the parameters read there and holding the user definitions kept
 * for that address, and a last section for definitions this ECU does not offer. Tapping an address
 * opens its choices (ParamChoiceDialogFragment); after a definition has been chosen, tapping
 * addresses selects them and the options menu (Obd1MenuCallback) copies the definition onto them.
 * Definitions are exported to and imported from .hpar files.
 */
public class Obd1ProtocolUserConfig$FragmentTable extends Fragment {
    /**
     * Set from outside; onResume puts it on the action bar only when both the title and the bar
     * exist.
     */
    public CharSequence title;
    /**
     * While non-null, onEntryClick toggles addresses instead of gathering stored ids;
     * applySelection sets it and empties selectedItems.
     */
    public ParameterSelection selection;
    /**
     * Addresses picked for the copy, each as SampledValue(address, pid); a second tap on an
     * address removes it, so each address appears at most once.
     */
    public final ArrayList<SampledValue> selectedItems = new ArrayList<>();
    /**
     * Group view for each read address, keyed by address; cleared and refilled on every refresh,
     * and used to decide whether a stored definition has a home group.
     */
    public final SparseArray<LinearLayout> groups = new SparseArray<>();
    /**
     * Vertical container inside the ScrollView; null until onCreateView, which is why refresh
     * returns early before then.
     */
    public LinearLayout content;
    /**
     * Recreated hidden on each refresh and shown once the first homeless definition is added to
     * it.
     */
    public LinearLayout defaultSection;
    /**
     * Created once in onCreate; the menu reaches both through getExporter and getImporter.
     */
    public DefinitionsExporter exporter;
    public ParamLoadCallback importer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.exporter = new DefinitionsExporter(this);
        this.importer = new ParamLoadCallback(new ParamFileRequest(this), requireActivity());
        getLifecycle().addObserver(new Obd1ProtocolUserConfig$FragmentTable$2());
        // The choices' results come back under the request key of each address's args; a
        // confirmed delete (ParamClickHandler) removes the definition and closes the choices.
        getParentFragmentManager().setFragmentResultListener("paramsTable", this, (key, result) -> {
            // Only the "delete" action is acted on; other results under this key are ignored.
            if ("delete".equals(result.getString("action"))) {
                // The deletion goes through the store for the current adapter type, using the
                // definitionId the dialog sent back.
                new ObdSettingPreference(requireContext(), AdapterType.current).delete(result.getString("definitionId"));
                ((ParamChoiceDialogFragment) getParentFragmentManager().findFragmentByTag(ParamChoiceDialogFragment.class.getName())).dismiss();
                // Rebuilding removes the deleted definition from its group's list.
                refresh(this);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(requireContext());
        this.content = new LinearLayout(requireContext());
        this.content.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(this.content);
        // Tying the provider to the view lifecycle removes the menu items when the view is
        // destroyed, so a recreated view does not add them twice.
        requireActivity().addMenuProvider(new Obd1MenuCallback(this), getViewLifecycleOwner());
        // content is assigned above, so this first refresh actually builds the groups.
        refresh(this);
        return scrollView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        // An activity theme without an action bar gives null here.
        if (actionBar != null && this.title != null) {
            actionBar.setTitle(this.title);
        }
    }

    public static ParameterSelection getSelection(Obd1ProtocolUserConfig$FragmentTable table) {
        return table.selection;
    }

    /**
     * Unlike applySelection, this leaves selectedItems untouched.
     */
    public static void setSelection(Obd1ProtocolUserConfig$FragmentTable table, ParameterSelection selection) {
        table.selection = selection;
    }

    /**
     * Chooses the definition that the menu copies onto the addresses selected next.
     */
    public static void applySelection(Obd1ProtocolUserConfig$FragmentTable table, ParameterSelection selection) {
        // Cleared first, so addresses picked for an earlier definition are not copied with the new
        // one.
        table.selectedItems.clear();
        table.selection = selection;
    }

    public static List<SampledValue> getSelectedItems(Obd1ProtocolUserConfig$FragmentTable table) {
        // The live list is returned, so the caller's changes are the fragment's own.
        return table.selectedItems;
    }

    public static DefinitionsExporter getExporter(Obd1ProtocolUserConfig$FragmentTable table) {
        return table.exporter;
    }

    public static ParamLoadCallback getImporter(Obd1ProtocolUserConfig$FragmentTable table) {
        return table.importer;
    }

    public static void updateTable(Obd1ProtocolUserConfig$FragmentTable table) {
        refresh(table);
    }

    /**
     * Rebuilds the groups: the addresses the protocol of the current adapter type reads, with the
     * names of their parameters, and the stored user definitions under their address.
     */
    public static void refresh(Obd1ProtocolUserConfig$FragmentTable table) {
        LinearLayout content = table.content;
        if (content == null) {
            return;
        }
        // Views and map are cleared together, so groups never holds a view that is no longer
        // shown.
        content.removeAllViews();
        table.groups.clear();
        LayoutInflater inflater = LayoutInflater.from(table.requireContext());
        // A fresh protocol for the current adapter type on every refresh; the cast requires it to
        // be a ModuleDescriptor.
        ModuleDescriptor descriptor = (ModuleDescriptor) AdapterType.current.createProtocol();
        SettingsReader settings = descriptor.buildSpec().loadIconMap(table.requireContext(), CarProfileManager.profileId);
        ParamLoader loader = descriptor.newInstance(new ParamRegistry(descriptor, null), settings, false);
        loader.finalizeRegistry();
        loader.createRequest();
        // channels is read only after finalizeRegistry and createRequest have run; each sorted key
        // maps to the fields read under it.
        CallbackRegistry channels = loader.tables;
        // The parameters that a definition may take its reading from ("per") or feed ("peo", after
        // "none"), with their names and byte widths, and the number of bytes the protocol reads,
        // which a definition must fit in.
        ArrayList<String> paramEnums = new ArrayList<>();
        ArrayList<String> paramNames = new ArrayList<>();
        ArrayList<Integer> paramLens = new ArrayList<>();
        // Deduplicated by name2 in sorted key order, so the first field with a given name2
        // supplies its name and width, and later duplicates add nothing.
        for (Integer key : channels.sortedKeys()) {
            for (DataHandler field : channels.get(key)) {
                UnsignedByteField byteField = (UnsignedByteField) field;
                if (!paramEnums.contains(byteField.parameters.name2)) {
                    paramEnums.add(byteField.parameters.name2);
                    paramNames.add(byteField.parameters.name);
                    paramLens.add(byteField.width);
                }
            }
        }
        // Unboxed for Bundle.putIntArray; lens[i] is the width of paramEnums[i].
        int[] lens = new int[paramLens.size()];
        for (int i = 0; i < lens.length; i++) {
            lens[i] = paramLens.get(i);
        }
        // The leading "" is paired with the "none" label, so override index 0 means no override
        // and index i+1 matches paramEnums index i.
        ArrayList<String> overrideEnums = new ArrayList<>(paramEnums);
        overrideEnums.add(0, "");
        ArrayList<String> overrideNames = new ArrayList<>(paramNames);
        overrideNames.add(0, table.getString(R.string.none));
        for (Integer key : channels.sortedKeys()) {
            DataHandler[] fields = channels.get(key);
            // The group's address is the offset of the key's first field.
            int address = ((UnsignedByteField) fields[0]).offset;
            StringBuilder names = new StringBuilder();
            for (DataHandler field : fields) {
                // Fields A and B under one key give "A, B".
                names.append(names.length() == 0 ? "" : ", ").append(((UnsignedByteField) field).parameters.name);
            }
            Bundle args = new Bundle();
            args.putInt("adr", address);
            args.putInt("pid", key);
            args.putString("requestKey", "paramsTable");
            // The address is cast to one byte, so only its low 8 bits reach the hex label.
            args.putStringArray("default", new String[]{"@" + AppUtils.bytesToHex(0, new byte[]{(byte) address}, 1), names.toString()});
            args.putStringArray("paramEnums", paramEnums.toArray(new String[0]));
            args.putStringArray("paramNames", paramNames.toArray(new String[0]));
            args.putIntArray("paramLens", lens);
            args.putStringArray("overrideEnums", overrideEnums.toArray(new String[0]));
            args.putStringArray("overrideNames", overrideNames.toArray(new String[0]));
            args.putInt("pageSize", ((ObdOneProtocol) descriptor).countFor(settings));
            // Header is the "@" label, two spaces, then the comma-joined names.
            LinearLayout group = table.newGroup(args.getStringArray("default")[0] + "  " + names);
            // Each group gets its own args Bundle alongside the shared channels.
            group.setOnClickListener(new GenericClickListener(table, args, channels, 7));
            // If two keys share an address, the later group replaces the earlier one in the map,
            // though both views stay on screen.
            table.groups.put(address, group);
        }
        // Created after every group, so it is always the last section.
        table.defaultSection = table.newGroup(table.getString(2131952975));
        table.defaultSection.setVisibility(View.GONE);
        ParameterDefinition[] entries = new ObdSettingPreference(table.requireContext(), AdapterType.current).getEntries(null, true);
        if (entries != null) {
            for (ParameterDefinition entry : entries) {
                TextView item = ParameterDefinition.createListItem(entry, inflater, R.layout.obdparam_config_list_item);
                // A definition goes under its address only when it is available and that address
                // has a group. An entry at an address the protocol no longer reads falls to the
                // last section.
                if (ParameterDefinition.isAvailableFor(entry, null) && table.groups.get(entry.getAddress()) != null) {
                    table.getSectionForAddress(entry.getAddress()).addView(item);
                } else {
                    table.defaultSection.addView(item);
                    table.defaultSection.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * A tap on an address: while a definition is chosen the address is selected (or unselected) for
     * the copy; otherwise its choices open, with the user definitions kept for it.
     */
    public static void onEntryClick(Obd1ProtocolUserConfig$FragmentTable table, Bundle args, CallbackRegistry channels, View source) {
        int address = args.getInt("adr");
        if (table.selection != null) {
            // Returning right after the removal keeps the for-each from continuing over the
            // changed list.
            for (SampledValue item : table.selectedItems) {
                if (item.value == address) {
                    table.selectedItems.remove(item);
                    // Puts back the border drawable that newGroup gave every group.
                    source.setBackground(ContextCompat.getDrawable(table.requireContext(), R.drawable.linear_layout_border_bt));
                    return;
                }
            }
            table.selectedItems.add(new SampledValue(address, args.getInt("pid")));
            // A background colour in place of the border marks the address as selected.
            source.setBackgroundColor(ContextCompat.getColor(table.requireContext(), 2131099703));
            return;
        }
        // Unlike refresh, this collects the prefix of every stored entry at the address, whether
        // or not it is available.
        ArrayList<String> userIds = new ArrayList<>();
        ParameterDefinition[] entries = new ObdSettingPreference(table.requireContext(), AdapterType.current).getEntries(null, true);
        if (entries != null) {
            for (ParameterDefinition entry : entries) {
                if (entry.getAddress() == address) {
                    userIds.add(entry.prefix);
                }
            }
        }
        // Written into the group's own Bundle, so each tap replaces the ids from the last one.
        args.putStringArray("userIds", userIds.toArray(new String[0]));
        com.bumptech.glide.c_2.n(table.requireActivity(), ParamChoiceDialogFragment.class, args);
    }

    /**
     * Both return null for an address the protocol does not read.
     */
    public LinearLayout getGroupView(int address) {
        return this.groups.get(address);
    }

    public LinearLayout getSectionForAddress(int address) {
        return this.groups.get(address);
    }

    /**
     * Null until the first refresh.
     */
    public LinearLayout getDefaultSection() {
        return this.defaultSection;
    }

    /**
     * Adds the group to content at once, so the order of calls sets the on-screen order; content
     * must already exist.
     */
    private LinearLayout newGroup(String label) {
        LinearLayout group = new LinearLayout(requireContext());
        group.setOrientation(LinearLayout.VERTICAL);
        group.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.linear_layout_border_bt));
        TextView header = new TextView(requireContext());
        header.setText(label);
        group.addView(header);
        this.content.addView(group);
        return group;
    }
}
