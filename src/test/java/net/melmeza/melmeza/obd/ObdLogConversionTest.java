/*
 * Writes an HOBD log in the old format by hand to the file that a LogLocation names. It then has
 * the HOBD Obd1Base build a datalog gauge for that location on a separate thread, which converts
 * the file in place. The test checks the new version byte, that no temporary file is left, and the
 * decoded first record. The timestamp written (base 1,000,000 plus 250 × 4 ms) must come back as
 * 1,001,000.
 */
package net.melmeza.melmeza.obd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import app.core.LogLocation;
import app.datalog.DatalogGauge;
import app.export.ui.ProtocolKey;
import app.main.AdapterType;
import net.melmeza.melmeza.obd.obd1.Obd1Base;
import net.melmeza.melmeza.system.app.MelmezaApp;

/**
 * An HOBD log of version 0 (two header bytes, then records framed by their key byte) is converted
 * to the current version when the datalog screen opens it, and then opens as one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelmezaApp.class)
public class ObdLogConversionTest {

    @Test
    public void versionZeroLogIsConvertedAndOpened() throws Throwable {
        LogLocation location = new LogLocation(AdapterType.HOBD, "old.hlog", "1");
        // For this location the primary handle is a File, the one the converter rewrites.
        File file = (File) location.primary;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The first header byte is the format version; after conversion the same byte reads 3.
        log.write(0);
        log.write(0);
        // Key 234: the time the records count from, 8 bytes big-endian.
        long base = 1_000_000L;
        // Key-byte framing: the key, then its payload, then the same key again. Here that is 234,
        // the eight bytes of base, 234.
        log.write(234);
        for (int i = 7; i >= 0; i--) {
            log.write((int) (base >>> (8 * i)));
        }
        // The record below is framed the same way: key 10, a zero byte, the tick 250, the three
        // memory bytes, three zero bytes, and key 10 again.
        log.write(234);
        // Key 10: 250 x 4 ms after it; engine speed 0x1234 and vehicle speed 100 (memory 0 to 2).
        log.write(new byte[]{10, 0, (byte) 250, 0x12, 0x34, 100, 0, 0, 0, 10});
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(log.toByteArray());
        }
        // Files are converted on the datalog reader's worker thread.
        Object[] result = new Object[2];
        // Any Throwable from gauge creation is stored in result[1] and rethrown after join(), so a
        // failure on the worker thread fails this test instead of dying unseen.
        Thread reader = new Thread(() -> {
            try {
                result[0] = Obd1Base.forAdapter(AdapterType.HOBD).createGauge(new ProtocolKey(location, (byte) 0));
            } catch (Throwable t) {
                result[1] = t;
            }
        });
        reader.start();
        reader.join();
        if (result[1] != null) {
            throw (Throwable) result[1];
        }
        DatalogGauge gauge = (DatalogGauge) result[0];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // Byte 0 is now 3, the version the converted file carries.
            assertEquals(3, raf.read());
        }
        // The ".converting" work file must be gone once conversion ends.
        assertFalse(new File(file.getParentFile(), "old.hlog.converting").exists());
        // One record type per HOBD memory section; the first record is at base + 1000 ms.
        assertEquals(7, gauge.pidArray.length);
        // Worked value: 1,000,000 + 250 × 4 = 1,001,000 ms for record 0.
        assertEquals(1_001_000L, gauge.readRecord(0));
        // After the time record, the record of the first section holds the bytes of memory 0 to 2.
        byte[] data = (byte[]) gauge.data;
        assertEquals(3, data[15]);
        assertEquals(0x12, data[17]);
        assertEquals(0x34, data[18]);
        assertEquals(100, data[19]);
    }
}
