package net.melmeza.melmeza.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;

import app.export.ui.FileList;
import app.export.ui.ImportDialogFragment;
import app.export.ui.LogFile;
import app.export.ui.LogFileFilter;
import app.files.DatalogFiles;
import app.listeners.DispatchingCallback;
import app.main.AdapterType;
import app.ui.holder.ViewHolderAdapter;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.ResultListener;
import net.melmeza.melmeza.gui.YesNoDialog;

public final class DatalogFragmentResultListener implements ResultListener, PopupMenu.OnMenuItemClickListener {
    public final DatalogMenuClickListener owner;

    public DatalogFragmentResultListener(final DatalogMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResultReceived(final Bundle bundle, final String rq) {
        // Any result clears the gauges. Neither the bundle nor the request key is inspected.
        DatalogActivity.clearGauges(owner.activity);
    }

    @Override
    public void onFragmentResult(final String requestKey, final Bundle bundle) {
        com.google.android.gms.internal.ads.a_2.d(this, requestKey, bundle);
    }

    /**
     * The datalog menu's items: the list of saved logs (the chosen one comes back as
     * "storageDialogTag" and is loaded), the parameter drawer, the section actions, clearing the
     * recorded log (after a confirmation, whose result comes back here) and the map. The other
     * items are left to the menu's default handling.
     */
    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        final DatalogActivity activity = owner.activity;
        final int id = item.getItemId();
        if (id == R.id.datalog_menu_popup) {
            final FileList list = new FileList();
            final String filesPath = activity.getFilesDir().getAbsolutePath();
            for (AdapterType type : AdapterType.all()) {
                final String[] names = DatalogFiles.fileFor(filesPath, type).list(new LogFileFilter(1));
                for (String name : names == null ? new String[0] : names) {
                    list.add(new LogFile(name, type));
                }
            }
            final Bundle args = new Bundle();
            args.putParcelable("list", list);
            final FragmentManager fm = activity.getSupportFragmentManager();
            fm.setFragmentResultListener("storageDialogTag", activity, new DispatchingCallback(20, fm, this));
            com.bumptech.glide.c_2.n(activity, ImportDialogFragment.class, args);
        } else if (id == R.id.datalog_menu_filter) {
            new DatalogClickListener(activity, 0).onClick(null);
        } else if (id == R.id.datalog_menu_layout) {
            // Close only detaches the bar's view: a detached bar is built again.
            if (activity.overlayView == null || ((android.view.View) activity.overlayView.primary).getParent() == null) {
                activity.overlayView = new ViewHolderAdapter(activity);
            }
        } else if (id == R.id.datalog_menu_details) {
            YesNoDialog.showWithListener(activity, activity.getString(R.string.datalog_clear_confirm), "datalogClear", this);
        } else if (id == R.id.datalog_gps_btn) {
            activity.toggleMap();
        } else {
            return false;
        }
        return true;
    }
}
