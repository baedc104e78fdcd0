/*
 * Owns one log file and serialises access to it through an exclusive FileChannel lock. The
 * checking constructor decides whether the existing header can stay. It compares the stored block
 * hash, the ROM id byte, two stored offsets and the JSON text that starts at byte 331, and queues
 * a ProfileFileWriter through runAsync when the header can't be kept. writeData hands its bytes to
 * a BlockReadAction that withFileLock runs; withFileLock retries in-process lock overlaps for up
 * to 10 seconds and returns whether the action completed.
 */
package app.datalog;

import android.os.Looper;
import android.os.SystemClock;

import app.core.LogLocation;
import app.dispatch.MultiRoleHolder;
import app.export.ui.LogChecksum;
import app.log.DispatchTask;
import app.profile.ProfileFileWriter;
import app.ui.util.AppUtils;
import app.util.MathUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

import net.melmeza.melmeza.activity.BlockReadAction;
import net.melmeza.melmeza.obd.obd1.Obd1Base;
import net.melmeza.melmeza.system.SafeJsonObject;

import org.json.JSONException;

public final class FileWriter {

    public final File file;

    /** The size the data may reach before the file is written from its start again. */
    public final long maxSize;

    /**
     * When true, writeData returns false without opening the file.
     */
    public boolean disabled;

    /** Set when writing a copied header failed (the data is written all the same). */
    public boolean headerFailed;

    /**
     * Runs no header checks and leaves the file as it is.
     */
    public FileWriter(LogLocation source, long maxSize) {
        disabled = false;
        file = (File) source.primary;
        this.maxSize = maxSize;
    }

    /**
     * Rewrites the header asynchronously unless a non-empty LogChecksum log keeps its record
     * layout (block hash) and its header still matches this ROM.
     */
    public FileWriter(LogLocation source,
               long maxSize,
               Block[] pids,
               MultiRoleHolder rom) {

        disabled = false;
        file = (File) source.primary;
        this.maxSize = maxSize;
        boolean writeHeaders = true;
        LogChecksum checksum = source instanceof LogChecksum ? (LogChecksum) source : null;

        // An empty file, or a source that is not a LogChecksum, always gets a header rewrite.
        if (file.length() > 0 && checksum != null) {

            if (checksum.computeBlockHash(pids)) {
                // A changed record layout (its new hash is stored now) rewrites the header, without
                // storing the hash again.
                checksum = null;
            } else {

                // rom.quaternary must be the Obd1Base whose id byte is compared with the header's
                // first byte.
                Obd1Base obd1 = (Obd1Base) rom.quaternary;

                // The existing header is kept only if it was written for
                // this ROM and its stored offsets are consistent.
                boolean matches = false;

                try {
                    boolean valid;
                    try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {

                        // The header is read as the ROM id at byte 0, big-endian longs at bytes 1,
                        // 9 and 17, then JSON text from byte 331. read() returns -1 at end of
                        // file, which never equals an id in 0..255.
                        valid = raf.read() == (obd1.id & 0xFF);
                        long dataEnd = raf.readLong();
                        raf.readLong();
                        long headerEnd = raf.readLong();
                        // valid is combined with &=, so every read still runs, and a file that is
                        // too short ends in EOFException.
                        valid &= dataEnd >= headerEnd;

                        raf.seek(331);
                        SafeJsonObject.parse(MathUtil.readText(new FileStream(raf, 2)));

                        // headerEnd must point exactly past the JSON text that readText consumed.
                        valid &= headerEnd == raf.getFilePointer();
                    }
                    matches = valid;
                } catch (IOException | JSONException e) {
                    AppUtils.logException(e);
                }

                writeHeaders = !matches;
            }
        }

        if (writeHeaders) {
            // runAsync uses a new thread only when called from the main thread; anywhere else the
            // constructor waits for the rewrite to finish.
            runAsync("rewriteHeader",
                     new ProfileFileWriter(this, source, rom, checksum, pids, 2));
        }
    }

    public static boolean withFileLock(File file,
                                String action,
                                FileAction fileAction) {

        boolean wasUnlocked = false;

        // The "rwd" mode creates the file if it is absent and writes content synchronously to the
        // device. Try-with-resources closes the channel and the file even on failure.
        try (RandomAccessFile raf = new RandomAccessFile(file, "rwd");
             FileChannel  channel = raf.getChannel()) {

            FileLock lockChannel   = null;
            long     timeStartWait = SystemClock.uptimeMillis();

            while (lockChannel == null) {
                try {

                    // lock() blocks while another process holds the lock; it throws only when a
                    // lock held by this JVM overlaps.
                    lockChannel = channel.lock();

                } catch (OverlappingFileLockException e) {

                    // Another thread of this process holds the lock;
                    // wait briefly and retry until the timeout.
                    e.toString();

                    // After 10,000 ms, the InterruptedException thrown here is caught below and
                    // logged, and false is returned.
                    if (SystemClock.uptimeMillis() - timeStartWait > 10_000) {
                        throw new InterruptedException("lock attempt timed out "
                                                           +
                                                           "with overlapped " +
                                                           "lock exception");
                    }

                    synchronized (file) {
                        // Waits up to 100 ms on the File's monitor before retrying.
                        file.wait(100);
                    }
                }
            }

            try {
                fileAction.run2(raf);
                // Set only when run2 returns normally. An IOException from run2 is logged and
                // yields false; unchecked exceptions propagate after the lock is released.
                wasUnlocked = true;
            } finally {
                lockChannel.release();
            }

        } catch (InterruptedException | IOException e) {
            String msg = file.getName() + ": " + action + " | " + e;
            AppUtils.logException(new Throwable(msg));
        }
        return wasUnlocked;
    }

    /**
     * The result is true only if the BlockReadAction completed under the file lock.
     */
    public final boolean writeData(int offset, byte[] bytes, int length) {

        return !disabled &&
               (
                       withFileLock(file,
                                    "writeData",
                                    new BlockReadAction(this,
                                                        bytes,
                                                        offset,
                                                        length))
               );
    }

    public final void runAsync(String name, FileAction fileAction) {
        Runnable task = new DispatchTask(this, name, fileAction, 5);
        // On the main looper thread the task gets a new App_File_Writer thread; on any other
        // thread it runs inline before runAsync returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            new Thread(task, "App_File_Writer").start();
        } else {
            task.run();
        }
    }

}
