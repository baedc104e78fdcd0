/*
 * Turns DtcPoller results into work posted to the main thread. Each result is wrapped in a
 * DispatchTask with kind 6. Found codes become one group row plus one child row, keyed like the
 * DtcDialog adapter.
 */
package app.dtc;

import app.connection.DispatchTask;

import app.gauge2.DisplayText;

import app.log.Logger2;

import app.maps.loader.MapsHelper;

import app.queue.PoolManager;

import app.sensors.ErrorActionHandler;

import app.main.AdapterType;

import app.gauge2.ModuleDescriptor;

import app.ui.util.AppUtils;

import android.content.res.Resources;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import net.melmeza.melmeza.activity.MultiCallback;
import net.melmeza.melmeza.activity.PreferenceDispatcher;

public final class DtcReadCallback extends DtcPoller {

    public final Resources resources;

    /**
     * Weak, so a pending poll does not keep a closed dialog from being garbage collected.
     */
    public final WeakReference dialogRef;

    public DtcReadCallback(final DtcDialog dialog, final AdapterType adapterType, final ModuleDescriptor[] callbacks, final PoolManager poolManager) {
        super(adapterType, callbacks, poolManager, true);
        resources = MapsHelper.app.getResources();
        dialogRef = new WeakReference<>(dialog);
    }

    @Override
    public final void onFailure(final int statusCode) {
        // Failures and error codes share ErrorActionHandler and differ only in the second
        // argument, 8 here and 7 in onErrorCode.
        final ErrorActionHandler handler = new ErrorActionHandler(statusCode, 8);
        AppUtils.runOnMainThread(new DispatchTask(6, this, handler));
    }

    @Override
    public final void onDtcFound(final DisplayText text) {
        final Resources resources = this.resources;
        final String title = text.title(resources);
        final String description = text.description(resources);
        // Logs each code as title, newline, description before posting it.
        Logger2.info(title + "\n" + description);

        final HashMap titleRow = new HashMap<>();
        titleRow.put("dtcCode", title);

        final ArrayList descriptionRows = new ArrayList<>();

        final HashMap row = new HashMap<>();
        row.put("dtcMessage", description);

        descriptionRows.add(row);

        // The group map and the one-element child list go together into one MultiCallback. They
        // match DtcDialog's groupData and childData entries.
        final MultiCallback dispatchTask = new MultiCallback(5, titleRow, descriptionRows);
        AppUtils.runOnMainThread(new DispatchTask(6, this, dispatchTask));
    }

    @Override
    public final void onErrorCode(final int pid) {
        final ErrorActionHandler handler = new ErrorActionHandler(pid, 7);
        AppUtils.runOnMainThread(new DispatchTask(6, this, handler));
    }

    @Override
    public final void onNoDtcs() {
        final PreferenceDispatcher dispatcher = new PreferenceDispatcher(22);
        AppUtils.runOnMainThread(new DispatchTask(6, this, dispatcher));
    }
}
