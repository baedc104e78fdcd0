/*
 * Drives the import dialog's file list. Each LogFile in shownFiles is bound to a row with an
 * editable name and two buttons, handled by ItemActionListener in modes 0 and 1. allFiles holds
 * every file and shownFiles the listed ones. Both start as the same list object, and when they
 * differ, deletes and renames are applied to each. validate renames a file on disk and swaps the
 * entry in the lists. showEditor instead returns the file's location to the parent fragment and
 * closes the dialog.
 */
package app.export.ui;

import android.os.Bundle;
import android.text.method.KeyListener;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.LogLocation;
import app.main.AdapterType;
import app.files.DatalogFiles;
import app.ui.util.AppUtils;
import app.ui.util.UiUtils;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.obd.obd1.Obd1Base;
import net.melmeza.melmeza.system.RecyclableItemList;

public final class FileListAdapter extends RecyclableItemList {
    /**
     * Mode 0: asks for confirmation before deleting the row's file.
     */
    public final ItemActionListener deleteListener;
    /**
     * Mode 1: bundles the row's file name and protocol for ExportDialogFragment.
     */
    public final ItemActionListener exportListener;
    public final ImportDialogFragment fragment;
    public final FileList allFiles;
    public FileList shownFiles;

    /**
     * The first fragment is kept for strings, the fragment manager and dismissal; the second only
     * goes to the superclass. fileList becomes both allFiles and shownFiles, so one object backs
     * both until shownFiles is reassigned.
     */
    public FileListAdapter(ImportDialogFragment fragment, ImportDialogFragment importDialogFragment, RecyclerView recyclerView, FileList fileList) {
        super(importDialogFragment, recyclerView, R.layout.list_item_file);
        this.deleteListener = new ItemActionListener(this, 0);
        this.exportListener = new ItemActionListener(this, 1);
        this.fragment = fragment;
        this.allFiles = fileList;
        this.shownFiles = fileList;
    }

    /**
     * Removes the first LogFile in allFiles whose fileName equals str, also from shownFiles when
     * that is a separate list, then refreshes the view. The file on disk is not touched here. If
     * no name matches, the lists stay as they were, but the refresh still runs.
     */
    public static void deleteFile(FileListAdapter fileListAdapter, String str) {
        FileList fileList = fileListAdapter.allFiles;
        Iterator it = fileList.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            final LogFile logFile = (LogFile) it.next();
            if (logFile.fileName.equals(str)) {
                // Only when shownFiles is the same list object as allFiles is a single list edited.
                FileList[] fileListArr = fileList == fileListAdapter.shownFiles ? new FileList[]{fileList} : new FileList[]{fileList, fileListAdapter.shownFiles};
                int length = fileListArr.length;
                int i = 0;
                while (i < length) {
                    // remove relies on LogFile.equals, so it matches by fileName and protocol and
                    // drops one occurrence per list.
                    fileListArr[i].remove(logFile);
                    i++;
                }
                // The loop must stop right after the removal, because the next call on this
                // iterator would throw ConcurrentModificationException once allFiles has changed.
                break;
            }
        }
        fileListAdapter.adapter.notifyDataSetChanged();
    }

    @Override
    public final void bindGroup(ViewGroup viewGroup, int i) {
        // One listener per mode serves every row; the listener finds the row through the
        // EditText's tag, not through position i.
        viewGroup.findViewById(R.id.button_edit).setOnClickListener(this.deleteListener);
        viewGroup.findViewById(R.id.button_export).setOnClickListener(this.exportListener);
    }

    @Override
    public final void bindText(EditText editText, int i) {
        // Shows the name without its ".hlog" ending; for "trip.hlog" the row shows "trip".
        editText.setText(((LogFile) this.shownFiles.get(i)).getDisplayName());
    }

    @Override
    public final net.melmeza.melmeza.system.SavedKeyListener createTag(KeyListener keyListener, int i) {
        // validate, showEditor and ItemActionListener read logFile from this tag, so it must match
        // the row's current file.
        return new ItemTag(keyListener, (LogFile) this.shownFiles.get(i));
    }

    @Override
    public final int getCount() {
        return this.shownFiles.size();
    }

    @Override
    public final void onEditRequested(EditText editText) {
        toggleEditor(editText, true);
    }

    @Override
    public final void showEditor(EditText editText) {
        // Sends protocol, profileId and fileName from the file's LogLocation to the parent manager
        // under "storageDialogTag", then dismisses this dialog.
        ImportDialogFragment importDialogFragment = this.fragment;
        FragmentManager parentFragmentManager = importDialogFragment.getParentFragmentManager();
        LogLocation location = ((ItemTag) editText.getTag()).logFile.getStoragePath();
        Bundle bundle = new Bundle();
        bundle.putSerializable("protocol", (AdapterType) location.secondary);
        bundle.putString("profileId", (String) location.tertiary);
        bundle.putString("fileName", location.getFileName());
        parentFragmentManager.setFragmentResult("storageDialogTag", bundle);
        importDialogFragment.dismiss();
    }

    @Override
    public final boolean validate(EditText editText, String str) {
        LogFile logFile = ((ItemTag) editText.getTag()).logFile;
        if (logFile.getDisplayName().equals(str)) {
            return true;
        }
        FileList fileList = this.allFiles;
        Iterator it = fileList.iterator();
        while (it.hasNext()) {
            if (((LogFile) it.next()).getDisplayName().equals(str)) {
                UiUtils.toast(this.fragment.getString(R.string.error_name_exists, str), false);
                return false;
            }
        }
        LogFile logFile2 = new LogFile(str.concat(".hlog"), logFile.protocol);
        File file = (File) logFile.getStoragePath().primary;
        try {
            // The new name goes into the file at its old path, so this must happen before the
            // move.
            Obd1Base.forAdapter(logFile2.protocol).checkFile(file, logFile2.fileName);
            DatalogFiles.moveFile(file, (File) logFile2.getStoragePath().primary);
            // A failed rename keeps the old file, so its header gets the old name back and the
            // lists and tag stay unchanged.
            if (file.exists()) {
                Obd1Base.forAdapter(logFile.protocol).checkFile(file, logFile.fileName);
                UiUtils.toast(this.fragment.getString(R.string.general_action_error), false);
                return false;
            }
            FileList[] fileListArr = fileList == this.shownFiles ? new FileList[]{fileList} : new FileList[]{fileList, this.shownFiles};
            int length = fileListArr.length;
            int i = 0;
            while (i < length) {
                FileList fileList2 = fileListArr[i];
                // indexOf finds the old entry by name and protocol, and set replaces it in place,
                // so the row keeps its position.
                fileList2.set(fileList2.indexOf(logFile), logFile2);
                i++;
            }
            // A new tag is set so that later deletes, exports and renames of this row act on the
            // renamed file.
            editText.setTag(new ItemTag(editText.getKeyListener(), logFile2));
            return true;
        } catch (IOException e) {
            AppUtils.logException(e);
            return false;
        }
    }
}
