/*
 * Reads and writes the datalog files of one adapter type. For recording, createBuffer sizes a
 * shared byte array from the pages' value fields, and buildBlocks gives each page a record type
 * that maps packet positions to addresses in that array. Each page's reply listener then copies
 * its bytes into the array. For replay, createGauge reads the header, rebuilds the record types
 * from "page-packers" with readPids, rebuilds the value functions from the protocol and the stored
 * car settings with createFunctions, and sizes samples with countParams. forAdapter picks the
 * subclass and version byte for each adapter type.
 */
package net.melmeza.melmeza.obd.obd1;

import android.content.Context;

import app.core.LogLocation;
import app.datalog.ByteArrayFunction;
import app.datalog.DatalogBuffer;
import app.datalog.DatalogGauge;
import app.datalog.PidBlock;
import app.datalog.Record;
import app.display.GaugeLayoutHelper;
import app.dispatch.MultiRoleHolder;
import app.export.ui.ProtocolKey;
import app.files.DatalogFiles;
import app.gauge2.ModuleDescriptor;
import app.gauge2.ParamLoader;
import app.gauge2.ParamRegistry;
import app.main.AdapterType;
import app.maps.loader.MapsHelper;
import app.obd.protocol.HondaVersionedProtocol;
import app.requests.ObdRequest;
import app.ui.holder.ViewHolderAdapter;
import app.ui.util.AppUtils;
import binary.UnsignedByteField;
import net.melmeza.melmeza.system.SafeJsonObject;
import obd.VersionedObdDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * The datalog file format of one adapter type (.hlog): byte 0 holds its version (id); the longs at
 * 1, 9 and 17 the write position, the wrap end and the data start; at 26 "MELMEZA-" and the adapter
 * name; at 76 the file name (a length byte, then 254 bytes of UTF-16); from 331 the JSON header
 * (the car profile's settings, the layout of each record type as "page-packers" and the user's
 * parameter definitions); then the records. Record ids 1 and 2 are the time and position records;
 * the blocks of the polled pages take the ids from 3 on, in page order.
 */
public class Obd1Base {
    /**
     * The size of the log recorded while connected, older data being overwritten past it (the
     * size DatalogActivity.clearGauges gives the live log's writer).
     */
    public static final long LIVE_LOG_SIZE = 20_000_000L;

    /** The version byte of the files this format writes. */
    public final byte id;

    public Obd1Base(byte id) {
        this.id = id;
    }

    /** The format of the adapter type's logs. */
    public static Obd1Base forAdapter(AdapterType type) {
        // Each case returns a new object per call: version 3 for HOBD, 0 for HONDATA and for every
        // other type.
        switch (type) {
            case HOBD:
                return new VersionedObdDecoder((byte) 3, 0);
            case HONDATA:
                return new HondaVersionedProtocol((byte) 0);
            default:
                return new VersionedObdDecoder((byte) 0, 1);
        }
    }

    /**
     * One record type per page, its bytes being the bytes that the page's value fields read from
     * the data (e.g. the ECU memory), in address order. All blocks share one data array of the
     * given size, which the datalog's snapshots read.
     */
    public static PidBlock[] buildBlocks(ObdRequest[] pages, int size) {
        byte[] data = new byte[size];
        // Created as Obd1PacketCodec so that createBuffer can cast the elements back.
        PidBlock[] blocks = new Obd1PacketCodec[pages.length];
        for (int i = 0; i < pages.length; i++) {
            // The TreeSet sorts the addresses and drops any that two fields share, so each byte is
            // packed once.
            TreeSet<Integer> addresses = new TreeSet<>();
            for (Object handler : pages[i].list) {
                if (handler instanceof UnsignedByteField) {
                    UnsignedByteField field = (UnsignedByteField) handler;
                    for (int j = 0; j < field.width; j++) {
                        // For example, fields at offset 4 with width 2 and at offset 10 with width
                        // 1 give 4, 5 and 10.
                        addresses.add(field.offset + j);
                    }
                }
            }
            ByteMapping[] mappers = new ByteMapping[addresses.size()];
            int packetIndex = 0;
            for (int address : addresses) {
                // Packet positions count up from 0 in address order: the example gives (0, 4), (1,
                // 5), (2, 10).
                mappers[packetIndex] = new ByteMapping(packetIndex, address);
                packetIndex++;
            }
            // Every block gets the same data array, so a write made for one page is seen by all
            // blocks.
            blocks[i] = new Obd1PacketCodec(mappers, (byte) (i + 3), mappers.length, data);
        }
        return blocks;
    }

    /**
     * The datalog that a connection records its pages into: the profile's log file of this
     * adapter type, with one record type per page. The data the snapshots read is kept current
     * from the pages' replies.
     */
    public final DatalogBuffer createBuffer(AdapterType type, String profileId, ObdRequest[] pages) {
        // One past the highest address any field reads: fields at 4 with width 2 and at 10 with
        // width 1 give 11. With no fields, size stays 0 and the blocks share an empty array.
        int size = 0;
        for (ObdRequest page : pages) {
            for (Object handler : page.list) {
                if (handler instanceof UnsignedByteField) {
                    size = Math.max(size, ((UnsignedByteField) handler).offset + ((UnsignedByteField) handler).width);
                }
            }
        }
        PidBlock[] blocks = buildBlocks(pages, size);
        for (int i = 0; i < pages.length; i++) {
            Obd1PacketCodec codec = (Obd1PacketCodec) blocks[i];
            // The reply array must reach every mapped address. Each copy writes only its own
            // page's bytes, so other pages' bytes keep the values their last replies set.
            pages[i].addListener((data, time) -> {
                for (ByteMapping mapping : codec.mappers) {
                    codec.data[mapping.dataIndex] = data[mapping.dataIndex];
                }
            });
        }
        MultiRoleHolder header = new MultiRoleHolder(this, profileId, blocks, type, 23, false);
        return new DatalogBuffer(DatalogFiles.current(profileId, type), header, LIVE_LOG_SIZE, true, pages, blocks);
    }

    /**
     * The ids of the car profile settings stored in the header (GaugeLayoutHelper's field names):
     * fuel factor, engine volume, speed factor, gear ratio, oxygen sensor band, injector count and
     * engine features.
     */
    public ArrayList getFieldIds() {
        // A new modifiable list on each call.
        return new ArrayList(Arrays.asList(2131952511, 2131952510, 2131952533, 2131952520, 2131952507, 2131952506, 2131952505));
    }

    /** The user's parameter definitions of the profile, as JSON texts, or null when it has none. */
    public String[] getNames(AdapterType adapterType, String profileId, boolean all) {
        ParameterDefinition[] definitions = new ObdSettingPreference(AppUtils.appContext, adapterType).getEntries(profileId, all);
        // An empty set is reported as null, the same as a missing one.
        if (definitions == null || definitions.length == 0) {
            return null;
        }
        String[] names = new String[definitions.length];
        for (int i = 0; i < definitions.length; i++) {
            names[i] = definitions[i].toString();
        }
        return names;
    }

    /** The size of a decoded sample: one past the highest data index a record writes. */
    public int countParams(AdapterType adapterType, Record[] pids) {
        int size = 0;
        for (Record pid : pids) {
            for (ByteMapping mapping : ((Obd1PacketEncoder) pid).mappers) {
                // For example, mappings at data indexes 4, 5 and 10 give 11; with no records the
                // size is 0.
                size = Math.max(size, mapping.dataIndex + 1);
            }
        }
        return size;
    }

    /** Stores the file name in the header of the file. */
    public void checkFile(File file, String name) throws IOException {
        // "rw" creates the file when it is missing, and try-with-resources closes it even when the
        // write fails.
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            MapsHelper.writeHeaderString(raf, name);
        }
    }

    /**
     * The file name stored in the header of the stream, of which the first `consumed` bytes have
     * been read already.
     */
    public String parseStream(InputStream inputStream, int consumed) throws IOException {
        // skip may move fewer bytes than asked, hence the loop; a skip of 0 or less is taken as
        // the end of the stream. For example, consumed 26 skips 50 bytes to reach the name at 76.
        for (long skip = 76 - consumed; skip > 0; ) {
            long skipped = inputStream.skip(skip);
            if (skipped <= 0) {
                return null;
            }
            skip -= skipped;
        }
        // Returns -1 at the end of the stream, which the check below turns into null.
        int length = inputStream.read();
        byte[] text = new byte[254];
        // The length byte counts bytes, not characters: 10 gives 5 UTF-16 characters. A missing
        // length byte, a length over 254, or a read that returns fewer bytes than length all give
        // null.
        if (length < 0 || length > 254 || inputStream.read(text) < length) {
            return null;
        }
        return new String(text, 0, length, StandardCharsets.UTF_16BE);
    }

    /**
     * Opens the log of the key: its header, its record types and its data, the newest part that
     * fits in memory. The parameters shown are those of the adapter type's protocol with the car
     * settings stored in the header.
     */
    public DatalogGauge createGauge(ProtocolKey key) {
        LogLocation source = key.file;
        // The key's location holds the file, the adapter type and the profile id as primary,
        // secondary and tertiary.
        File file = (File) source.primary;
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            ViewHolderAdapter log = MapsHelper.readRecord(raf, source);
            SafeJsonObject header = (SafeJsonObject) log.primary;
            Record[] pids = readPids(header.getJSONArray("page-packers"));
            AdapterType type = (AdapterType) source.secondary;
            ArrayList functions = createFunctions(type, (String) source.tertiary, header.optJSONObject("profile"));
            // The two byte arrays read along with the header are passed on as they are.
            return new DatalogGauge(pids, functions, source, file.getName(), (byte[]) log.secondary, (byte[]) log.tertiary, countParams(type, pids));
        } catch (IOException | JSONException e) {
            // IO and JSON failures leave as the same exception, now unchecked.
            throw rethrow(e);
        }
    }

    /** The record types of the header's "page-packers", with ids from 3 on in their order. */
    public static Record[] readPids(JSONArray packers) throws JSONException {
        Record[] pids = new Record[packers.length()];
        for (int i = 0; i < pids.length; i++) {
            // Each entry is [packetIndex, dataIndex]; a four-element entry also carries the two
            // extra values that BitFlagMapping takes.
            JSONArray packer = packers.getJSONArray(i);
            ByteMapping[] mappers = new ByteMapping[packer.length()];
            int length = 0;
            int start = Integer.MAX_VALUE;
            int end = 0;
            for (int j = 0; j < mappers.length; j++) {
                JSONArray m = packer.getJSONArray(j);
                int packetIndex = m.getInt(0);
                int dataIndex = m.getInt(1);
                mappers[j] = m.length() > 2 ? new BitFlagMapping(packetIndex, m.getInt(2), dataIndex, m.getInt(3))
                        : new ByteMapping(packetIndex, dataIndex);
                // For example, entries [0,4], [1,5] and [2,10] give length 3, start 4 and end 11,
                // so the record covers 7 data bytes.
                length = Math.max(length, packetIndex + 1);
                start = Math.min(start, dataIndex);
                end = Math.max(end, dataIndex + 1);
            }
            // Without this, an empty record would keep start at Integer.MAX_VALUE and get a
            // negative size; with it, the record gets start 0 and size 0.
            if (mappers.length == 0) {
                start = 0;
            }
            pids[i] = new Obd1PacketEncoder(mappers, (byte) (i + 3), length, start, end - start);
        }
        return pids;
    }

    /**
     * One function per value field of the adapter type's protocol, set up with the car settings
     * of the header (missing ones come from the profile).
     */
    public ArrayList createFunctions(AdapterType type, String profileId, JSONObject profile) throws JSONException {
        ModuleDescriptor descriptor = (ModuleDescriptor) type.createProtocol();
        ViewHolderAdapter spec = descriptor.buildSpec();
        // The stored settings are put over the spec's parameter map, so a value in the header
        // replaces the spec's own.
        if (profile != null) {
            ((HashMap) spec.primary).putAll(GaugeLayoutHelper.parseJsonParameters(profile));
        }
        Context context = AppUtils.appContext;
        ParamLoader loader = descriptor.newInstance(new ParamRegistry(descriptor, null), spec.loadIconMap(context, profileId), false);
        // The log's own registry: its parameters are defined before the fields are built.
        loader.finalizeRegistry();
        loader.createRequest();
        ArrayList functions = new ArrayList();
        // Only UnsignedByteField handlers become functions, in the loader's order.
        for (Object handler : loader.tables) {
            if (handler instanceof UnsignedByteField) {
                functions.add(new ByteArrayFunction((UnsignedByteField) handler));
            }
        }
        return functions;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception is thrown unchanged. The
        // RuntimeException return type lets callers write throw rethrow(e), and the method never
        // returns normally.
        throw (T) thrown;
    }
}
