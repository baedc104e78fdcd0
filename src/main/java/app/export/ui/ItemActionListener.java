/*
 * Click handler for a file row's buttons, with its mode fixed when it is built. Mode 0 shows a
 * yes/no prompt naming the file before deleting. Any other mode bundles the file's name and
 * protocol for ExportDialogFragment. Both read the row's LogFile from the ItemTag on the EditText
 * passed in.
 */
package app.export.ui;

import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.listeners.DispatchingCallback;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.YesNoDialog;
import net.melmeza.melmeza.system.EditButtonListener;

public final class ItemActionListener extends EditButtonListener {
    public final int mode;
    public final FileListAdapter adapter;

    public ItemActionListener(FileListAdapter fileListAdapter, int mode) {
        super(fileListAdapter);
        this.mode = mode;
        this.adapter = fileListAdapter;
    }

    @Override
    public final void startEditing(EditText editText) {
        FileListAdapter fileListAdapter = this.adapter;
        // Any mode other than 0 takes the export branch, which is how FileListAdapter's mode 1
        // works.
        switch (this.mode) {
            case 0:
                LogFile logFile = ((ItemTag) editText.getTag()).logFile;
                String string = fileListAdapter.fragment.getString(R.string.info_confirm_delete, logFile.getDisplayName());
                // The prompt is registered as "onDeleteFile", and the callback holds this LogFile,
                // so a confirmed delete acts on the file named in the prompt even if the row's tag
                // changes meanwhile.
                YesNoDialog.showWithListener(fileListAdapter.fragment.requireActivity(), string, "onDeleteFile", new DispatchingCallback(22, this, logFile));
                break;
            default:
                FragmentActivity activity = fileListAdapter.fragment.requireActivity();
                LogFile exportFile = ((ItemTag) editText.getTag()).logFile;
                Bundle bundle = new Bundle();
                // Keys "fileName" (full name with ".hlog") and "fileProtocol" are passed with
                // ExportDialogFragment.class and the tag "dialogExport".
                bundle.putString("fileName", exportFile.fileName);
                bundle.putSerializable("fileProtocol", exportFile.protocol);
                com.bumptech.glide.c_2.o(activity, ExportDialogFragment.class, bundle, "dialogExport", false);
                break;
        }
    }
}
