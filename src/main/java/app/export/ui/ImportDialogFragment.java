/*
 * Builds the import dialog's view from the FileList in the "list" argument. It holds a file list
 * backed by FileListAdapter, a button wired to a FilePicker for "application/hlog", a hint that
 * shows a message on click, and a ChipGroup. The group gets one visible chip for each protocol
 * found in the list. The map from chip id to protocol built here also goes to the group's
 * checked-state callback, so the visible chips and that callback use the same pairs.
 */
package app.export.ui;

import android.app.AlertDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.fuel.dialog.GenericClickListener;
import app.listeners.DispatchingCallback;
import app.main.AdapterType;
import app.ui.util.FilePicker;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import net.melmeza.melmeza.R;

public class ImportDialogFragment extends BaseDialogFragment {
    /**
     * Set only in createBuilder; ImportCallback reads it, so it is null until the dialog's builder
     * is made.
     */
    public FileListAdapter adapter;

    @Override
    public final AlertDialog.Builder createBuilder() {
        FileList fileList = (FileList) requireArguments().getParcelable("list");
        // A missing "list" argument fails here with NullPointerException, before any view is
        // built.
        Objects.requireNonNull(fileList);
        View inflate = View.inflate(getContext(), R.layout.fragment_export_add, null);
        inflate.findViewById(R.id.hint_memory).setOnClickListener(new MessageClickListener(R.string.message_love));
        ChipGroup chipGroup = (ChipGroup) inflate.findViewById(R.id.group_filter);
        this.adapter = new FileListAdapter(this, this, (RecyclerView) inflate.findViewById(R.id.file_list), fileList);
        FilePicker filePicker = new FilePicker(this, "application/hlog");
        inflate.findViewById(R.id.button_choose).setOnClickListener(new GenericClickListener(this, filePicker, chipGroup, 5));
        // Maps chip view id to AdapterType. The containsValue check keeps one entry per protocol,
        // so three files of one protocol give one chip.
        HashMap hashMap = new HashMap();
        Iterator it = fileList.iterator();
        while (it.hasNext()) {
            LogFile logFile = (LogFile) it.next();
            if (!hashMap.containsValue(logFile.protocol)) {
                AdapterType adapterType2 = logFile.protocol;
                // filter chip shown for each protocol present in the list
                int chipId;
                // Each of the four ordinals has its own chip; an ordinal outside 0 to 3 throws
                // IncompatibleClassChangeError.
                switch (adapterType2.ordinal()) {
                    case 0:
                        chipId = 2131362023;
                        break;
                    case 1:
                        chipId = 2131362025;
                        break;
                    case 2:
                        chipId = 2131362024;
                        break;
                    case 3:
                        chipId = 2131362021;
                        break;
                    default:
                        throw new IncompatibleClassChangeError();
                }
                hashMap.put(chipId, adapterType2);
            }
        }
        Iterator it2 = hashMap.entrySet().iterator();
        while (it2.hasNext()) {
            Map.Entry entry = (Map.Entry) it2.next();
            Chip chip = (Chip) chipGroup.findViewById(((Integer) entry.getKey()).intValue());
            // 0 is View.VISIBLE. Only chips for protocols present in the list are made visible,
            // each labelled with its protocol's label.
            chip.setVisibility(0);
            chip.setText(((AdapterType) entry.getValue()).label);
        }
        // The callback receives this same map, so it can relate a checked chip id to its protocol.
        chipGroup.setOnCheckedStateChangeListener(new DispatchingCallback(21, this, hashMap));
        return super.createBuilder().setView(inflate);
    }
}
