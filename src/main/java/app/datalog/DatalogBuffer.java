/*
 * Collects live datalog records in a 50,000-byte array and hands filled arrays to a K1.FlushTask.
 * PID responses arrive through KeyedEntry listeners and go to writeBlock, location fixes go to
 * writeLocation, and engine-on events snapshot every PID. Each write first asks the TimeLinePid
 * for a 5 ms time delta, which may emit a full timestamp block, then reserves a framed record
 * through writeHeader and fills its payload. All writes and the buffer swap hold the inherited
 * lock, and swapBuffers exchanges data with spare so writing goes on while the old bytes are
 * flushed.
 */
package app.datalog;

import app.core.LogLocation;
import app.dispatch.MultiRoleHolder;
import app.main.EngineStateTracker;
import app.requests.ObdRequest;
import signal.LevelEvent;
import signal.SignalLevel;
import signal.SignalListener;
import timing.Timestamp;
import net.melmeza.melmeza.gauge.GaugeBuilder;
import net.melmeza.melmeza.obd.obd1.ByteMapping;
import net.melmeza.melmeza.obd.obd1.Obd1PacketCodec;

public class DatalogBuffer extends GaugeBuilder implements SignalListener, AnimatedItem {

    public final PidBlock[] pids;

    public final FileWriter file;

    /**
     * Second array that swapBuffers exchanges with data, so one array fills while the other is
     * flushed.
     */
    public byte[] spare = new byte[50_000];

    /**
     * Read in onEvent without the lock; while it is true, engine-on snapshots are skipped.
     */
    public volatile boolean flushing;

    public DatalogBuffer(LogLocation source,
                  MultiRoleHolder fileRef,
                  long maxSize,
                  boolean liveLogging,
                  ObdRequest[] pids,
                  PidBlock[] pidData) {

        // TimeLinePid(1, 9) frames 13-byte time records and the AltRecordDecoder frames location
        // records; both write into data at the shared offset held in mode.
        super(source, new byte[50_000], new TimeLinePid((byte) 1, 9),
              new AltRecordDecoder((byte) 2, 0x11));
        this.pids = pidData;
        file = new FileWriter(source, maxSize, pidData, fileRef);

        if (liveLogging) {
            // Here pids is the ObdRequest parameter, not the field; request i feeds pidData[i], so
            // pidData needs at least as many entries.
            for (int i = 0; i < pids.length; i++) {
                if (!hasKeyedEntry(pids[i])) {
                    pids[i].addListener(new KeyedEntry(pidData[i], this));
                }
            }
            EngineStateTracker.INSTANCE.addListener(this);
        }
    }

    /**
     * Returns true if the request already has a KeyedEntry listener of any kind.
     */
    private static boolean hasKeyedEntry(ObdRequest request) {
        for (Object handler : request.list) {
            if (handler instanceof KeyedEntry) {
                return true;
            }
        }
        return false;
    }

    public boolean swapBuffers(boolean flush) {

        final boolean[] completed = {false};
        byte[] old;
        int length;

        // The swap and the reset of mode happen under lock, so writers never see a half-swapped
        // buffer; the old bytes are flushed outside the lock.
        synchronized (lock) {
            old = (byte[]) data;
            data = spare;
            spare = old;
            length = mode;
            mode = 0;
        }

        if (length == 0) {
            completed[0] = true;
        } else {
            // With flush set (the path writeHeader takes when the array is full) the flush runs on
            // a new thread; otherwise it runs on the caller's thread.
            Runnable task = new K1.FlushTask(this, completed, old, length);

            if (flush) {
                new Thread(task, "App_Temp_Thread").start();
            } else {
                task.run();
            }
        }

        // With nothing written this is true; otherwise it is completed[0] as it stands on return,
        // read without waiting for a threaded task.
        return completed[0];
    }

    public final void writeLocation(Timestamp msTime,
                             float speed,
                             double latitude,
                             double longitude) {
        synchronized (lock) {
            // Taken before the header because write may first emit a full time block. The returned
            // byte is the delta in 5 ms units: 1000 ms since the last time block gives 200.
            final byte delta = ((TimeLinePid) secondary).write(this, msTime.millis);

            // writeHeader may swap buffers when the array is full; that re-enters lock, which Java
            // monitors allow.
            int offset = ((AltRecordDecoder) tertiary).writeHeader(this);
            byte[] buffer = (byte[]) data;
            buffer[offset + 3] = delta;

            // A float cast to byte keeps the low 8 bits of the truncated integer, so 300.7 is
            // stored as 44.
            buffer[offset + 4] = (byte) speed;

            // Latitude and longitude are stored little-endian at offsets 5 and 13, unlike the
            // big-endian timestamps.
            long bits = Double.doubleToLongBits(latitude);
            int start = offset + 5;
            for (int i = 0; i < 8; i++) {
                buffer[start + i] = (byte) (bits >> i * 8);
            }
            bits = Double.doubleToLongBits(longitude);
            start = offset + 13;
            for (int i = 0; i < 8; i++) {
                buffer[start + i] = (byte) (bits >> i * 8);
            }
        }
    }

    public final void writeBlock(Timestamp msTime, PidBlock type, byte... data) {
        synchronized (lock) {
            byte delta = ((TimeLinePid) secondary).write(this, msTime.millis);
            // type must also be an Obd1PacketCodec, or this cast throws ClassCastException.
            Obd1PacketCodec codec = (Obd1PacketCodec) type;
            int offset = codec.writeHeader(this);
            byte[] buffer = (byte[]) this.data;
            buffer[offset + 3] = delta;

            offset += 4;

            // Each mapping copies its part of the response into the payload, which starts after
            // the delta byte.
            for (ByteMapping mapping : codec.mappers) {
                mapping.encodeByte(buffer, data, offset);
            }
        }
    }

    @Override
    public final void onEvent(Object event) {
        LevelEvent e = (LevelEvent) event;

        // While not flushing, an engine-state event of level HIGH (engine running) zeroes
        // lastWrite to force a fresh time block, then snapshots every PID with delta 0.
        if (!flushing && e.value == SignalLevel.HIGH) {
            synchronized (lock) {
                ((TimeLinePid) secondary).lastWrite = 0;
                ((TimeLinePid) secondary).write(this, e.time.millis);

                for (PidBlock type : pids) {
                    byte[] values = type.data;
                    Obd1PacketCodec codec = (Obd1PacketCodec) type;
                    int offset = codec.writeHeader(this);
                    byte[] buffer = (byte[]) data;
                    // Delta 0, because every snapshot shares the time block just written.
                    buffer[offset + 3] = 0;

                    offset += 4;

                    for (ByteMapping mapping : codec.mappers) {
                        mapping.encodeByte(buffer, values, offset);
                    }
                }
            }
        }
    }

}
