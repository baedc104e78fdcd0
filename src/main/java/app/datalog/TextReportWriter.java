/*
 * Walks the log data forward and writes a comma-separated report with a header row and one row per
 * elapsed interval. Each record updates a SlidingCursor, and a row is written whenever the current
 * sample's duration has moved more than interval past the last row. Write failures and thread
 * interrupts are stored in failure, which stops the walk. writeReport then rethrows the failure to
 * its caller, and subclasses decide where each line goes.
 */
package app.datalog;

import android.content.res.Resources;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;

import app.export.ReportSettings;
import app.frame.FrameTemplate;
import app.callbacks.ListenerAdapter;
import app.ui.util.AppUtils;
import app.ui.util.FileIoException;
import net.melmeza.melmeza.activity.LabelFormatter;

public abstract class TextReportWriter extends ForwardSearch {

    public final Label[] columns;
    /**
     * lastReported is the parse position at which the progress bar was last updated.
     */
    public int lastReported;
    public final int interval;
    public final ListenerAdapter progress;
    /**
     * lastFlush is the sample duration of the last row written, and lastEmit the timestamp from
     * the most recent TimeBlock.
     */
    public long lastFlush, lastEmit;
    public final char[] newline = {'\r', '\n'};
    public Thread worker;
    public final DatalogGauge session2;
    @Nullable
    public IOException failure;

    public TextReportWriter(DatalogGauge session, ReportSettings cfg) {
        super(session);
        session2 = session;
        this.interval = cfg.interval;
        this.progress = (ListenerAdapter) cfg.progress;
        ArrayList<NumericFunction> functions = (ArrayList<NumericFunction>) cfg.functions;
        int index = 0;
        Label[] result = null;
        if (cfg.extraColumn) {
            // With the extra column, column 0 is time, column 1 is the extra one, and functions
            // start at 2. For example, three functions give five columns.
            result = new Label[functions.size() + 2];
            result[1] = new g1.p_2(0x1D);
            ++index;
        }
        if (result == null) {
            result = new Label[functions.size() + 1]; // timer column
        }
        result[0] = new GifWriter(0); // timer
        ++index;

        for (NumericFunction function : functions) {
            Label formatter;
            // Windowed functions get a formatter that evaluates them over the cursor's window
            // rather than the single sample.
            if (function instanceof WindowedFunction) {
                formatter = new ValueLabelFormatter(((WindowedFunction) function));
            } else {
                formatter = new LabelFormatter(function);
            }
            result[index] = formatter;
            ++index;
        }
        columns = result;
    }

    @Override
    public void onRecord(Record record, SampleCursor cursor, int parsePos) {
        if (record instanceof TimeBlock) {
            lastEmit = TimeBlock.readTimestamp(parsePos, (byte[]) session2.data);
        }
        record.process(cursor, ((byte[]) session2.data), parsePos, lastEmit);

        Sample snapshot = ((Sample[]) cursor.samples)[cursor.limit];
        long now = snapshot.duration();
        // No row is written until a TimeBlock has supplied a positive timestamp.
        if (lastEmit > 0 && now - lastFlush > interval) {
            lastFlush = now;
            try {
                StringBuilder sb = new StringBuilder();
                for (Label column : columns) {
                    sb.append(column.format(snapshot, cursor)).append(",");
                }
                // The row ends in CR LF, matching the header.
                write(sb.deleteCharAt(sb.length() - 1)/* strip final comma */.append(newline).toString());
            } catch (IOException e) {
                // The exception is kept so that shouldContinue stops the walk and writeReport can
                // rethrow it.
                failure = e;
            }
        }
        // The bar moves only after more than 1000 further bytes, which limits how often it is
        // updated.
        if (parsePos - lastReported > 1000) {
            lastReported = parsePos;
            ((ProgressBar) progress.target).setProgress(parsePos);
        }
    }

    @Override
    public boolean shouldContinue(int parsePos, SampleCursor cursor) {
        // worker must already be set, which writeReport does before searching.
        if (worker.isInterrupted()) {
            failure = new FileIoException();
        }
        // This replaces the 3000-byte rule of ForwardSearch, so the walk runs to the end of the
        // data unless it fails.
        return failure == null && parsePos + 2 < ((byte[]) session2.data).length;
    }

    public final void writeReport() {
        try {
            worker = Thread.currentThread();
            if (AppUtils.mainHandler.getLooper().getThread() == worker) {
                // This is a RuntimeException, not an IOException, so it passes the catch below
                // unchanged.
                throw new RuntimeException("Must execute on worker thread!");
            }
            Resources resources = AppUtils.appContext.getResources();
            StringBuilder sb = new StringBuilder();
            for (Label column : columns) {
                sb.append(column.caption(resources)).append(",");
            }
            write(sb.deleteCharAt(sb.length() - 1)/* strip final comma */.append(newline).toString());

            // The sliding cursor gives each row the values of the current slot.
            SlidingCursor cursor = new SlidingCursor(new FrameTemplate(session2.pidList, session2.interval));
            cursor.reset(session2);
            search(0, cursor);

            IOException error = failure;
            if (error != null) {
                throw error;
            }
        } catch (IOException e) {
            // The original IOException, including LimitExceededException, reaches the caller
            // unwrapped even though the method declares no checked exception.
            throw rethrow(e);
        }
    }

    public abstract void write(String line) throws IOException;

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the cast is not checked at runtime; at the call site T is taken as
        // RuntimeException, so no throws clause is needed.
        throw (T) thrown;
    }
}
