/*
 * Adapts one stored object to several callback interfaces at once. Each method casts target to the
 * type it needs, so only the methods matching the wrapped object may be called, and any other
 * throws ClassCastException. DefinitionsExporter wraps an OutputStream in it.
 */
package net.melmeza.melmeza.obd.obd1;

import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Objects;

import app.datalog.FileAction;
import app.dtc.DtcDialog;
import app.dtc.DtcReadCallback;
import app.dtc.DtcResetListener;
import app.gauge2.RequestTarget;
import app.requests.ObdRequest;
import app.queue.PoolManager;
import app.queue.Provider2;
import app.ui.util.ByteSink;
import app.ui.util.ChunkSink;
import util.ResultHandler;

public final class TargetAdapter implements ChunkSink, ByteSink, FileAction, ResultHandler, DtcResetListener, Provider2,
        RequestTarget {
    public final Object target;

    public TargetAdapter(Object target) {
        this.target = target;
    }

    /**
     * Writes the first length bytes of data to the OutputStream target.
     */
    @Override
    public void writeBlock(int length, byte[] data) throws IOException {
        ((OutputStream) target).write(data, 0, length);
    }

    /**
     * Reads at most n bytes from the InputStream target into the start of data.
     */
    @Override
    public void writeChunk(int n, byte[] data) throws IOException {
        ((InputStream) target).read(data, 0, n);
    }

    /**
     * True only when obj is the same request instance as the target.
     */
    @Override
    public boolean onResult(Object obj) {
        return ((ObdRequest) target) == (ObdRequest) obj;
    }

    @Override
    public void reset(DtcReadCallback callback) {
        DtcDialog dtcDialog = (DtcDialog) this.target;
        // Both lists are cleared before the adapter is notified, so the list redraws empty; the
        // callback is told only after that.
        dtcDialog.groupData.clear();
        dtcDialog.childData.clear();
        ExpandableListView view = dtcDialog.dtcList;
        Objects.requireNonNull(view);
        SimpleExpandableListAdapter adapter = (SimpleExpandableListAdapter) view.getExpandableListAdapter();
        adapter.notifyDataSetChanged();
        callback.onCleared();
    }

    /**
     * Takes a request from the PoolManager target.
     */
    @Override
    public ObdRequest provide() {
        return ((PoolManager) target).acquire();
    }

    @Override
    public void run2(RandomAccessFile writer) throws IOException {
        // Writes the whole byte array target at the file's current position.
        writer.write((byte[]) target);
    }
}
