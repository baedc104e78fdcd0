/*
 * LogImporter for the import dialog: each imported LogFile is appended to the adapter's allFiles,
 * the list view is refreshed, and every chip in the filter group is unchecked.
 */
package app.export.ui;

import com.google.android.material.chip.ChipGroup;

public final class ImportCallback extends LogImporter {
    public final ImportDialogFragment owner;
    public final ChipGroup chipGroup;

    public ImportCallback(ImportDialogFragment fragment, ChipGroup chipGroup) {
        super(false);
        this.owner = fragment;
        this.chipGroup = chipGroup;
    }

    @Override
    public final void onResult(Object obj) {
        LogFile logFile = (LogFile) obj;
        FileListAdapter fileListAdapter = this.owner.adapter;
        // Only allFiles receives the file; shownFiles gets it too only while both are the same
        // list object.
        fileListAdapter.allFiles.add(logFile);
        fileListAdapter.adapter.notifyDataSetChanged();
        this.chipGroup.clearCheck();
    }
}
