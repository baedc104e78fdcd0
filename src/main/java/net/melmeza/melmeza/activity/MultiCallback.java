/*
 * Single callback class that implements five listener interfaces. Payload and extra hold whatever
 * objects the chosen callback needs, and kind picks a branch in the two result methods. Each
 * method casts payload and extra to the types its callback expects, so an instance must be built
 * with the objects for the callback it serves.
 */
package net.melmeza.melmeza.activity;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import app.datalog.FileAction;
import app.datalog.FileWriter;
import app.dtc.DtcDialog;
import app.dtc.DtcDialogCallback;
import app.main.AdapterType;
import net.melmeza.melmeza.bluetooth.BluetoothEventListener;
import net.melmeza.melmeza.gui.ResultListener;
import net.melmeza.melmeza.obd.obd1.ParameterDefinition;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class MultiCallback implements ResultListener, BluetoothEventListener, app.gauge2.ResultListener, FileAction, DtcDialogCallback {
    public final int kind;
    public final Object payload;
    public final Object extra;

    public MultiCallback(int mode, Object listener, Object extraData) {
        this.kind = mode;
        this.payload = listener;
        this.extra = extraData;
    }

    @Override
    public void onResult(com.google.firebase.auth.internal.g_2 target) {
        int i = 0;
        // Builds one parameter definition per string in payload, numbered by its position and
        // using extra as the adapter type, and initialises its channels on the target; an empty
        // array does nothing.
        while (true) {
            String[] strArr = (String[])payload;
            if (i >= strArr.length) {
                return;
            }
            new ParameterDefinition(strArr[i], i, (AdapterType) extra).initChannels(target);
            i++;
        }
    }

    @Override
    public void run2(RandomAccessFile raf) throws IOException {
        ((FileWriter) payload).file.getName();

        // Copies the long stored at byte offset 17 to offset 1 and writes a zero long at offset 9,
        // then runs the retry task held in extra.
        raf.seek(17L);
        long timestamp = raf.readLong();
        raf.seek(1L);
        raf.writeLong(timestamp);
        raf.writeLong(0);
        ((DatalogRetryTask) extra).run();
    }

    @Override
    public void onEvent(com.bumptech.glide.manager.r_2 event) {
        // The result is reported through the first element of the boolean array held in payload.
        boolean enabled = event.p((BluetoothDevice) extra);
        ((boolean[])payload)[0] = enabled;
    }

    @Override
    public void onDialogReady(DtcDialog dialog) {
        // Appends one group map and its child list, then tells the list's adapter to redraw.
        dialog.groupData.add((HashMap) payload);
        dialog.childData.add((ArrayList) extra);
        ExpandableListView list = dialog.dtcList;
        Objects.requireNonNull(list);
        ((SimpleExpandableListAdapter) list.getExpandableListAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onResultReceived(Bundle bundle, String key) {
        switch (kind) {
            case 0:
                SettingsActivity.DashAccelFragment.onRemoveResult((SettingsActivity.DashAccelFragment) payload, (String) extra, key, bundle);
                break;
            default:
                ConfirmRenameListener confirmRenameListener = (ConfirmRenameListener) payload;
                confirmRenameListener.adapter.store.removeAt((String) extra);
                confirmRenameListener.adapter.reloadItems();
        }
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
        switch (kind) {
            default:
                com.google.android.gms.internal.ads.a_2.d(this, requestKey, result);
        }
    }
}
