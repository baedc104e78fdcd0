/*
 * Builds and reads HOBD block requests. Parameter ids are turned into field entries, the entries
 * are grouped into 5-byte read frames {0x20, 0x05, start, length, checksum}, and replies are
 * parsed back into a 256-byte buffer indexed by absolute address. A request's id is readInt24 over
 * its first byte, start and length; configureLevels, computeId and FrameParser all derive it the
 * same way, which is how a reply is tied to its request. FrameParser first sees the request on the
 * line, records the expected reply header, key and start address, then copies the reply payload to
 * that address before dispatch. RpmConverter.instance and IgnitionConverter.instance are static
 * state read by RpmChannel and IgnitionChannel; applyReverseWrappers installs the RPM table.
 */
package hobd;

import android.content.res.Resources;
import android.util.SparseArray;

import app.gauge2.CallbackRegistry;
import app.gauge2.EntryBuilder;
import app.gauge2.HandshakeHost;
import app.gauge2.HandshakeListener;
import app.gauge2.ModuleDescriptor;
import app.gauge2.ParamLabelBuilder;
import app.gauge2.ParamRegistry;
import app.gauge2.OffsetScale;
import app.gauge2.PercentScale;
import app.gauge2.RequestFactory;
import app.gauge2.RequestSender;
import app.gauge2.BufferedSink;
import app.gauge2.RequestTarget;
import app.gauge2.ResponseProcessor;
import app.gauge2.SettingsReader;
import app.gauge2.StringLabel;
import app.gauge2.VersionedMap;
import app.connection.RequestThread;
import app.listeners.UnitFormatter;
import app.main.StringResourceSet;
import app.log.Logger2;
import app.parse.ParseResult;
import app.protocol.BaseHandler;
import app.queue.LevelConfig;
import app.requests.ObdRequest;
import app.sort.OrderComparator;
import app.ui.util.AppUtils;

import binary.BigEndianShortField;
import binary.UnsignedByteField;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import conversion.ValueConverter;

import flags.ArrayAppender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kline.KLineEventHandler;
import kline.ObdKLineConnection;

import net.melmeza.melmeza.obd.obd1.BatteryConverter;
import net.melmeza.melmeza.obd.obd1.Counted;
import net.melmeza.melmeza.obd.obd1.MapPressureConverter;
import net.melmeza.melmeza.obd.obd1.ObdItem;
import net.melmeza.melmeza.obd.obd1.ObdOneProtocol;
import net.melmeza.melmeza.obd.obd1.Obd1Protocol;
import net.melmeza.melmeza.obd.obd1.Obd1Protocol2;
import net.melmeza.melmeza.obd.obd1.QuarterScaleConverter;
import net.melmeza.melmeza.obd.obd1.SensorConverterT;
import net.melmeza.melmeza.obd.obd1.SharedDtcCode;
import net.melmeza.melmeza.obd.obd1.TemperatureConverter;
import net.melmeza.melmeza.obd.obd1.ThrottlePositionConverter;
import net.melmeza.melmeza.obd.obd1.VoltageConverter;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.system.SyncListIterator;

import readers.AlternateMilReader;
import readers.FiveVoltReader;
import readers.MilReader;
import readers.PlainValueReader;

import signal.SignalLevel;

import timing.Timestamp;

public class HobdProtocol extends Obd1Protocol2 {
    /**
     * The pages argument is not read; the call only installs or keeps the shared RPM table
     * converter.
     */
    @Override
    public final void applyReverseWrappers(ObdRequest[] pages) {
        // Type 3 installs a DefaultTable converter. Once a DefaultTable converter is installed,
        // later type 3 calls keep it.
        RpmConverter.init((byte) 3);
    }

    /**
     * Fills the list with the parameter ids that addEntries maps for the main blocks. The order of
     * adds is the order of the result. A fixed core is always added, and the remaining ids depend
     * on feature strings, on isEnabled and on the status value.
     */
    @Override
    public final void collect(SettingsReader config, ArrayList list, String name) {
        list.add(0);
        list.add(2);
        list.add(8);
        list.add(9);
        list.add(11);
        list.add(12);
        // Optional ids are added only when config.flags holds the matching resource string; the
        // string gating id 13 also gates the AT$PPN bit in addEntries, and the one gating id 10
        // also gates the VT$ bit entries.
        if (config.flags.hasResourceString(2131952981)) {
            list.add(13);
        }
        list.add(16);
        list.add(17);
        list.add(18);
        StringResourceSet features = config.flags;
        if (features.hasResourceString(2131952982)) {
            list.add(19);
        }
        list.add(20);
        list.add(23);
        list.add(24);
        if (features.hasResourceString(2131952984)) {
            list.add(25);
        }
        list.add(36);
        list.add(38);
        list.add(39);
        list.add(40);
        list.add(41);
        list.add(47);
        if (features.hasResourceString(2131952986)) {
            list.add(60);
        }
        list.add(118);
        list.add(156);
        if (features.hasResourceString(2131952989)) {
            list.add(10);
        }
        // With isEnabled the five ids 15, 21, 32, 34 and 154 are added; otherwise id 28 alone
        // takes their place.
        if (config.isEnabled()) {
            list.add(15);
            list.add(21);
            list.add(32);
            list.add(34);
            list.add(154);
        } else {
            list.add(28);
        }
        if (features.hasResourceString(2131952983)) {
            list.add(27);
            list.add(43);
            list.add(44);
        }
        // A substring test, so any status value containing "wide" adds id 46.
        if (config.getStatusValue().contains("wide")) {
            list.add(46);
        }
    }

    /**
     * Returns one label slot per address 0 to 255, left null where nothing applies. Addresses
     * 64-95 get the DTC label, 120-124 "ECU ID" and 182 one resource string; the ids of both DTC
     * parameter pages then get a page label. A later write replaces an earlier label at the same
     * index.
     */
    @Override
    public final String[] getExtraLabels(Resources resources, SettingsReader config) {
        String[] labels = new String[256];
        String dtcLabel = resources.getString(2131952161);
        for (int i = 64; i < 96; i++) {
            labels[i] = dtcLabel;
        }
        for (int i = 120; i < 125; i++) {
            labels[i] = "ECU ID";
        }
        labels[182] = resources.getString(2131952810);
        List[] pidLists = {new ArrayList(), new ArrayList()};
        DtcReader.addFirstPids(pidLists[0], config);
        DtcReader.addSecondPids(pidLists[1], config);
        for (int index = 0; index < 2; index++) {
            // The page number is 1-based, so list 0 is labelled with "1" and list 1 with "2", the
            // same names DtcReader.getRequests passes to PageBuilder.build.
            String pageLabel = resources.getString(2131952412, String.valueOf(index + 1));
            Iterator it = pidLists[index].iterator();
            while (it.hasNext()) {
                // Masking with 255 keeps each id inside the 256-slot array.
                labels[((Integer) it.next()).intValue() & 255] = pageLabel;
            }
        }
        return labels;
    }

    /**
     * 256 matches the range of a one-byte start address, the label array and FrameParser.data.
     */
    @Override
    public final int getParamCount() {
        return 256;
    }

    /**
     * 16 is one address row, the widest range setChannels accepts, since start and end must share
     * their high nibble.
     */
    @Override
    public final int getMaxSize() {
        return 16;
    }

    /**
     * Registers each predefined block's entry under the id its read request will carry. The byte
     * array mirrors a read frame; readInt24 skips byte 1, so the 0 there yields the same key as
     * the 5 of a real request. Example: a block from 0x10 to 0x1F with extraLength 1 has length 16
     * and key 0x20 << 16 | 0x10 << 8 | 0x10 = 0x201010.
     */
    @Override
    public final void configureLevels(LevelConfig table) {
        HobdBlock[] blocks = HobdBlock.all();
        for (int i = 0; i < 7; i++) {
            HobdBlock block = blocks[i];
            int start = block.start;
            int key = readInt24(0, new byte[]{32, 0, (byte) start, (byte) (block.end - start + block.extraLength)});
            table.levels.put(key, block.entry);
        }
    }

    /**
     * Hands the handler, parameter reader, DTC reader and ECU id reader classes to the base class;
     * the double cast only changes the generic type of the class literal.
     */
    public HobdProtocol() {
        super(HobdHandler.class, (Class<ObdOneProtocol.ParamSetup>) (Class) HobdParamReader.class, DtcReader.class,
                EcuIdReader.class);
    }

    public static class HobdHandler extends Obd1Protocol2.Obd1Handler {
        public HobdHandler(VersionedMap context) {
            super(context);
        }
    }

    /**
     * Combines bytes 0, 2 and 3 at offset into one id, leaving out byte 1: byte 0 fills bits
     * 16-23, byte 2 bits 8-15 and byte 3 bits 0-7. Example: {0x20, 0x05, 0x40, 0x10} gives
     * 0x204010.
     */
    public static int readInt24(int offset, byte[] bytes) {
        int high = bytes[offset] << 16 | (bytes[offset + 2] & 0xff) << 8;
        return bytes[offset + 3] | high;
    }

    // Negated sum of all bytes before the checksum byte.
    public static byte checksum(int offset, byte[] bytes, int length) {
        // length includes the checksum byte itself, so only length - 1 bytes are summed and all
        // length bytes then add to zero modulo 256. Example: {0x20, 0x05, 0x10, 0x10} sums to 69,
        // giving 187 (0xBB), and 69 + 187 = 256.
        int count = length - 1;
        byte sum = 0;
        for (int i = 0; i < count; i++) {
            sum += bytes[offset + i];
        }
        return (byte) -sum;
    }

    /**
     * Builds HOBD request frames; because computeId is readInt24 of the frame, two frames with the
     * same first byte, start and length get the same id.
     */
    public static class HobdRequestBuilder extends RequestFactory {
        public HobdRequestBuilder(int unused) {
            this();
        }

        @Override
        public final int computeId(byte[] request) {
            return HobdProtocol.readInt24(0, request);
        }

        public final void setRange(int start, int length) {
            // Both start and length are cut to one byte; the checksum is computed over the first
            // four bytes and stored in the fifth.
            byte[] bytes = {32, 5, (byte) start, (byte) length, 0};
            bytes[4] = HobdProtocol.checksum(0, bytes, 5);
            this.data = bytes;
        }

        /**
         * Gathers every field registered at addresses start to end and sizes the read so the
         * widest one fits. Example: start 0x10, end 0x12 and a 2-byte field at 0x12 need (0x12 -
         * 0x10) + 2 = 4 bytes, more than the 3-address range, so setRange(0x10, 4) is used. The
         * gathered fields become extras, which loadEntries later removes from its pending list.
         */
        public final void setChannels(HobdParamReader reader, int start, int end) {
            CallbackRegistry channelMap = reader.tables;
            ArrayList list = new ArrayList();
            // start and end must share their high nibble, so a request never crosses a 16-address
            // row.
            if ((start & 0xf0) != (end & 0xf0)) {
                throw new IllegalStateException("requested invalid range in HOBD page");
            }
            int length = 0;
            for (int address = start; address <= end; address++) {
                UnsignedByteField[] found = (UnsignedByteField[]) channelMap.get(address);
                if (found != null) {
                    for (UnsignedByteField channel : found) {
                        int needed = (address - start) + channel.width;
                        if (length < needed) {
                            length = needed;
                        }
                    }
                    list.addAll(Arrays.asList(found));
                }
            }
            // A range with no fields throws EmptyBlockException; loadEntries catches it for the
            // predefined blocks and skips them.
            if (list.isEmpty() || length == 0) {
                throw new EmptyBlockException("block with no channels at 0x" + Integer.toHexString(start) + "-0x" + Integer.toHexString(end));
            }
            setRange(start, Math.max((end - start) + 1, length));
            this.extras = list;
        }

        private HobdRequestBuilder() {
        }
    }

    /**
     * Rewrites a big-endian 16-bit raw value in place through a lookup table and scales it by 4.
     * instance is static and read by RpmChannel; while it is null RpmChannel leaves the bytes as
     * received.
     */
    public static class RpmConverter extends hobd.ValueConverter {
        public static hobd.ValueConverter instance;

        private RpmConverter(ConversionTable table) {
            super(table);
        }

        public static void init(byte type) {
            hobd.ValueConverter current = instance;
            // A chosen table (types 0 to 2) is installed at once. The default table (type 3) is
            // installed when none exists or when the current one is not backed by a DefaultTable.
            if (type != 3 || current == null || !(current.table instanceof DefaultTable)) {
                if (type == 3) {
                    instance = new RpmConverter(new DefaultTable());
                } else {
                    // Types other than 3 reach this branch every time and replace any existing
                    // converter with one built by ValueConverter.create.
                    instance = hobd.ValueConverter.create(RpmConverter.class, type, new TableLoader(2), new TableLoader(3));
                }
            }
        }

        @Override
        public final void convert(int offset, byte[] bytes) {
            int high = (bytes[offset] & 0xff) << 8;
            int next = offset + 1;
            int raw = high | bytes[next] & 0xff;
            int value = table.lookup(raw).intValue() * 4;
            bytes[offset] = (byte) (value >> 8);
            bytes[next] = (byte) value;
        }
    }

    /**
     * One-byte field whose byte is passed through IgnitionConverter.instance, when one is set,
     * before the base class reads it.
     */
    public static class IgnitionChannel extends UnsignedByteField {
        public IgnitionChannel(int address, Parameter parameter, ValueConverter format) {
            super(address, parameter, format);
        }

        @Override
        public final void onResult(byte[] bytes, Timestamp timestamp) {
            hobd.ValueConverter converter = IgnitionConverter.instance;
            if (converter != null) {
                // Converting in place before super.onResult means the base class parses the
                // converted byte at this.offset rather than the raw one.
                converter.convert(this.offset, bytes);
            }
            super.onResult(bytes, timestamp);
        }
    }

    /**
     * Two-byte big-endian field that applies RpmConverter.instance in place at its offset before
     * the base class parses the value; addEntries uses it for the RPM entries unless the table is
     * mirrored.
     */
    public static class RpmChannel extends BigEndianShortField {
        public RpmChannel(int address, Parameter parameter, ValueConverter format) {
            super(address, parameter, format);
        }

        @Override
        public final void onResult(byte[] bytes, Timestamp timestamp) {
            hobd.ValueConverter converter = RpmConverter.instance;
            if (converter != null) {
                converter.convert(this.offset, bytes);
            }
            super.onResult(bytes, timestamp);
        }
    }

    /**
     * Maps one unsigned byte through the table, multiplies by 4.266, rounds and adds 21. Example:
     * a lookup result of 10 gives round(42.66) = 43, then 64 is written back at the same offset;
     * results above 255 keep only their low 8 bits.
     */
    public static class IgnitionConverter extends hobd.ValueConverter {
        public static hobd.ValueConverter instance;

        private IgnitionConverter(ConversionTable table) {
            super(table);
        }

        @Override
        public final void convert(int offset, byte[] bytes) {
            int raw = bytes[offset] & 0xff;
            bytes[offset] = (byte) (Math.round(table.lookup(raw).floatValue() * 4.266F) + 21);
        }
    }

    /**
     * Parameter table for HOBD: it maps parameter ids to field entries, groups the registered
     * fields into block read requests, and supplies names and formats for the keys added here.
     */
    public class HobdParamReader extends Obd1Protocol2.SensorTable {
        @Override
        public final void addEntries(int pid, EntryBuilder registry) {
            // When mirrored, the plain field classes replace RpmChannel and IgnitionChannel, so no
            // lookup-table conversion is applied to RPM or ignition values.
            boolean verbose = this.mirrored;
            if (pid == 0) {
                registry.addRevEntries(QuarterScaleConverter.class, verbose ? BigEndianShortField.class : RpmChannel.class, BigEndianShortField.class);
                return;
            }
            ObdOneProtocol.ParamSetup service = registry.service;
            switch (pid) {
                case 2:
                    service.addSpeedSensor(registry);
                    return;
                case 8: {
                    SettingsReader config = this.source;
                    // Each entry in this case tests one bit of the same byte; the bits with a
                    // feature string are added only when that string is present.
                    registry.addByteEntry("STS", (byte) 1);
                    if (config.flags.hasResourceString(2131952980)) {
                        registry.addByteEntry("AC$SW", (byte) 2);
                    }
                    registry.addByteEntry("PSPSW", (byte) 4);
                    registry.addByteEntry("BKSW", (byte) 8);
                    StringResourceSet features = config.flags;
                    if (features.hasResourceString(2131952981)) {
                        registry.addByteEntry("AT$PPN", (byte) 16);
                    }
                    if (features.hasResourceString(2131952989)) {
                        registry.addByteEntry("VT$PSW", Byte.MIN_VALUE);
                    }
                    return;
                }
                case 9:
                    registry.addByteEntry("MIL$SCS", (byte) 8);
                    return;
                case 10:
                    registry.addByteEntry("VT$SF", (byte) 4);
                    return;
                case 11: {
                    SettingsReader config = this.source;
                    registry.addByteEntry("FL$R", (byte) 1);
                    if (config.flags.hasResourceString(2131952980)) {
                        registry.addByteEntry("AC$C", (byte) 2);
                    }
                    registry.addByteEntry("PCS", (byte) 16);
                    // service.mirrored chooses which of the two MIL readers handles bit 5 (mask
                    // 32).
                    registry.addByteEntryOf("MIL", service.mirrored ? AlternateMilReader.class : MilReader.class, (byte) 32);
                    // The heater bit requires isEnabled, and the second heater bit additionally
                    // requires its feature string; the early return inside has the same effect as
                    // leaving the case.
                    if (config.isEnabled()) {
                        registry.addByteEntry("O2S$HC", (byte) 4);
                        if (config.flags.hasResourceString(2131952987)) {
                            registry.addByteEntry("SO2S$HC", Byte.MIN_VALUE);
                            return;
                        }
                    }
                    return;
                }
                case 12: {
                    SettingsReader config = this.source;
                    registry.addByteEntry("ALT$C", (byte) 1);
                    registry.addByteEntry("FANC", (byte) 2);
                    if (config.flags.hasResourceString(2131952985)) {
                        registry.addByteEntry("IAB", (byte) 4);
                    }
                    if (config.flags.hasResourceString(2131952989)) {
                        registry.addByteEntry("VT$S", (byte) 8);
                        registry.addByteEntry("VT$IL", Byte.MIN_VALUE);
                    }
                    return;
                }
                case 13:
                    registry.addByteEntry("AT$MNT", (byte) 8);
                    return;
                case 15:
                    registry.addByteEntry("O2S$FLS", (byte) 1);
                    return;
                case 16:
                    service.addCoolantSensor(registry);
                    return;
                case 17:
                    service.addIntakeSensor(registry);
                    return;
                case 18:
                    service.addMapSensor(registry);
                    return;
                case 19:
                    service.addBaroSensor(registry);
                    return;
                case 20:
                    service.addThrottleSensor(registry);
                    return;
                case 21:
                    service.addO2Sensor(registry);
                    return;
                case 23:
                    service.addBatterySensor(registry);
                    return;
                case 24:
                    registry.addVirtualEntry(PercentScale.class, "ALT$F");
                    return;
                case 25:
                    service.addElectricLoadSensor(registry);
                    return;
                case 27:
                    service.addEgrSensor(registry);
                    return;
                case 28:
                    registry.addTypedEntry("POT_AFRIDL", FiveVoltReader.class, null);
                    return;
                case 32:
                    registry.addTypedEntry("O2S$FTST", OffsetScale.class, null);
                    return;
                case 34:
                    registry.addTypedEntry("O2S$FTLT", OffsetScale.class, null);
                    return;
                case 36:
                    registry.addTypedEntry("INJ$DUR", VoltageConverter.class, BigEndianShortField.class);
                    return;
                case 38:
                    registry.addTypedEntry("IGN$ADV", SensorConverterT.class, verbose ? UnsignedByteField.class : IgnitionChannel.class);
                    return;
                case 39:
                    registry.addTypedEntry("IGN$LIM", LimitValue.class, null);
                    return;
                case 40:
                    registry.addTypedEntry("IACV$DC", PercentScale.class, null);
                    return;
                case 41:
                    registry.addTypedEntry("IACV$I", PlainValueReader.class, null);
                    return;
                case 43:
                    registry.addTypedEntry("EGR$CMD", PercentScale.class, null);
                    return;
                case 44:
                    registry.addTypedEntry("EGR$POS", PercentScale.class, null);
                    return;
                case 46:
                    registry.addTypedEntry("O2S$AFRCMD", PercentScale.class, null);
                    return;
                case 47:
                    registry.addTypedEntry("PCS$POS", PercentScale.class, null);
                    return;
                case 60:
                    registry.addTypedEntry("KS", FiveVoltReader.class, null);
                    return;
                case 97:
                    registry.addTypedEntry("VSS", PlainValueReader.class, null);
                    return;
                case 100:
                    registry.addTypedEntry("ECT", TemperatureConverter.class, null);
                    return;
                case 101:
                    registry.addTypedEntry("IAT", TemperatureConverter.class, null);
                    return;
                case 102:
                    registry.addTypedEntry("MAP", MapPressureConverter.class, null);
                    return;
                case 103:
                    registry.addTypedEntry("BARO", MapPressureConverter.class, null);
                    return;
                case 104:
                    registry.addTypedEntry("TPS", ThrottlePositionConverter.class, null);
                    return;
                case 105:
                    registry.addTypedEntry("BAT", BatteryConverter.class, null);
                    return;
                case 106:
                    // Ids 36 and 106 both map to INJ$DUR with a two-byte big-endian field. Several
                    // DTC page ids also reuse keys from the main list: 109 and 32, 226 and 34, 224
                    // and 154, 110 and 40. Id 230 reads CLV with a plain reader, whereas 156 uses
                    // a percent scale.
                    registry.addTypedEntry("INJ$DUR", VoltageConverter.class, BigEndianShortField.class);
                    return;
                case 108:
                    registry.addTypedEntry("O2S", FiveVoltReader.class, null);
                    return;
                case 109:
                    registry.addTypedEntry("O2S$FTST", OffsetScale.class, null);
                    return;
                case 110:
                    registry.addTypedEntry("IACV$DC", PercentScale.class, null);
                    return;
                case 111:
                    registry.addTypedEntry("EGR", FiveVoltReader.class, null);
                    return;
                case 118:
                    registry.addTypedEntry("REV$IDLCMD", QuarterScaleConverter.class, verbose ? BigEndianShortField.class : RpmChannel.class);
                    return;
                case 154:
                    registry.addTypedEntry("FL$SS", PlainValueReader.class, null);
                    return;
                case 156:
                    registry.addTypedEntry("CLV", PercentScale.class, null);
                    return;
                case 160:
                    registry.addTypedEntry("O2S$TV", FiveVoltReader.class, null);
                    return;
                case 224:
                    registry.addTypedEntry("FL$SS", PlainValueReader.class, null);
                    return;
                case 226:
                    registry.addTypedEntry("O2S$FTLT", OffsetScale.class, null);
                    return;
                case 228:
                    registry.addTypedEntry("O2S$TV", FiveVoltReader.class, null);
                    return;
                case 230:
                    registry.addTypedEntry("CLV", PlainValueReader.class, null);
                    return;
                default:
                    return;
            }
        }

        public HobdParamReader(ParamRegistry context, SettingsReader config, boolean verbose) {
            super(context, config, verbose);
        }

        @Override
        public final ObdRequest[] loadEntries() {
            ArrayList<ObdRequest> pages = new ArrayList<>();
            HobdBlock[] blocks = HobdBlock.all();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 7; i++) {
                HobdBlock block = blocks[i];
                if (block.shared) {
                    // The shared thread's name joins the upper-case hex start of each shared
                    // block, so blocks at 0x10 and 0x20 give "block_0x1020".
                    sb.append(Integer.toHexString(block.start).toUpperCase());
                }
            }
            RequestThread sharedWorker = new RequestThread("block_0x" + sb);
            // The shared thread is started even when no block is shared.
            sharedWorker.start();
            for (int i = 0; i < 7; i++) {
                HobdBlock block = blocks[i];
                int start = block.start;
                int end = block.end;
                RequestThread worker;
                if (block.shared) {
                    worker = sharedWorker;
                } else {
                    worker = new RequestThread("block_0x" + AppUtils.bytesToHex(0, new byte[]{(byte) block.start}, 1));
                    worker.start();
                }
                try {
                    HobdRequestBuilder builder = new HobdRequestBuilder(0);
                    builder.setChannels(this, start, end);
                    builder.thread = worker;
                    pages.add(builder.createRequest());
                } catch (EmptyBlockException e) {
                    e.toString();
                }
            }
            // Collect configured channels that lie outside every predefined block.
            SparseArray entries = this.tables.arrays;
            int size = entries.size();
            List<UnsignedByteField> userChannels = null;
            Object[] items = null;
            int itemCount = 0;
            int index = -1;
            int entryIndex = -1;
            nextItem:
            while (++index != itemCount || entryIndex + 1 != size) {
                if (index == itemCount) {
                    entryIndex++;
                    items = (Object[]) entries.valueAt(entryIndex);
                    itemCount = items.length;
                    index = 0;
                }
                UnsignedByteField channel = (UnsignedByteField) items[index];
                // A field inside any predefined block is already read by that block's request, so
                // it is skipped.
                for (int i = 0; i < 7; i++) {
                    HobdBlock block = blocks[i];
                    int address = channel.offset;
                    if (address >= block.start && address <= block.end) {
                        continue nextItem;
                    }
                }
                if (userChannels == null) {
                    userChannels = new ArrayList<>();
                }
                userChannels.add(channel);
            }
            if (userChannels != null) {
                RequestThread userWorker = new RequestThread("user_blocks");
                userWorker.start();
                UnsignedByteField[] sorted = userChannels.toArray(new UnsignedByteField[0]);
                // The sorted order decides which field opens each extra block, because grouping in
                // a row starts from its first remaining field.
                Arrays.sort(sorted, new OrderComparator(12));
                HobdBlock[] defaults = HobdBlock.all();
                // These describe reads issued elsewhere: the two code pages 64-79 and 80-95, the
                // ECU id at 120-124, the misfire byte at 182 and the DTC page ranges. An extra
                // request may not match their start and length either; 97-111 appears twice so
                // that both length 14 and length 15 are avoided there.
                HobdBlock[] reserved = new HobdBlock[8];
                reserved[0] = new HobdBlock(false, 64, 79, 1);
                reserved[1] = new HobdBlock(false, 80, 95, 1);
                reserved[2] = new HobdBlock(false, 97, 111, 0);
                reserved[3] = new HobdBlock(false, 120, 124, 1);
                reserved[4] = new HobdBlock(false, 182, 182, 1);
                reserved[5] = new HobdBlock(false, 224, 230, 1);
                reserved[6] = new HobdBlock(false, 97, 111, 1);
                reserved[7] = new HobdBlock(false, 230, 230, 1);
                // maxGap is the largest step from the current block end to a next field that may
                // still join the same request; it grows by one per attempt, up to 15.
                int maxGap = 4;
                HobdBlock[] fixedBlocks = (HobdBlock[]) ArrayAppender.concat(new HobdBlock[][]{defaults, reserved});
                ArrayList<ObdRequest> userPages = new ArrayList<>();
                ArrayList<UnsignedByteField> rowChannels = new ArrayList<>();
                int attempt = 0;
                // Each attempt regroups all extra fields from scratch. Fewer than 121 requests are
                // accepted; otherwise the gap grows so that more fields merge into each request.
                // Once maxGap is 15, every further attempt repeats the same grouping, so a layout
                // that still needs 121 or more requests ends in the exception after attempt 100.
                while (true) {
                    if (attempt > 100) {
                        FirebaseCrashlytics crashlytics = AppUtils.getCrashlytics();
                        if (crashlytics != null) {
                            crashlytics.setCustomKey("userChannels", Arrays.toString(sorted));
                            crashlytics.setCustomKey("userBlocks", Arrays.toString(userPages.toArray()));
                            crashlytics.setCustomKey("maxBlockCount-defBlockCount", 121);
                        }
                        throw new IllegalStateException("iter count exceeded limit");
                    }
                    userPages.clear();
                    // Rows are the 16-address groups 0x00-0x0F, 0x10-0x1F and so on, matching the
                    // row rule that setChannels enforces.
                    for (int row = 0; row < 16; row++) {
                        int rowStart = row * 16;
                        int rowEnd = rowStart + 15;
                        rowChannels.clear();
                        for (UnsignedByteField channel : sorted) {
                            int address = channel.offset;
                            if (address >= rowStart && address <= rowEnd) {
                                rowChannels.add(channel);
                            }
                        }
                        // iterations counts both new blocks and clash corrections in one row;
                        // reaching 1000 ends the row and raises the inner-limit exception below.
                        int iterations = 0;
                        rows:
                        while (!rowChannels.isEmpty()) {
                            if (iterations >= 1000) {
                                break;
                            }
                            iterations++;
                            // A block opens at the first remaining field, with its width as the
                            // length and a span of 15 addresses allowed past its start.
                            UnsignedByteField first = rowChannels.get(0);
                            int length = first.width;
                            int firstAddress = first.offset;
                            int start = firstAddress;
                            int end = start;
                            int span = 15;
                            while (true) {
                                // Grow the block over following channels within the allowed gap and span.
                                for (UnsignedByteField channel : rowChannels) {
                                    int address = channel.offset;
                                    int gap = address - end;
                                    // Fields are checked in list order in a single pass. Example
                                    // with maxGap 4, starting from 0x21 (width 1): 0x23 (width 1)
                                    // has gap 2 and sets end 0x23, length 3; then 0x27 (width 2)
                                    // has gap 4 and sets end 0x27, length 0x27 - 0x21 + 2 = 8.
                                    if (gap > 0 && gap <= maxGap) {
                                        int distance = address - start;
                                        if (distance <= span) {
                                            length = distance + channel.width;
                                            end = address;
                                        }
                                    }
                                }
                                boolean clash = false;
                                for (HobdBlock block : fixedBlocks) {
                                    int blockStart = block.start;
                                    // computeId depends only on the first byte, start and length,
                                    // so the same start and length as a fixed block would give
                                    // this request that block's id.
                                    if (start == blockStart && length == block.end - blockStart + block.extraLength) {
                                        clash = true;
                                        break;
                                    }
                                }
                                if (!clash) {
                                    break;
                                }
                                // The request would equal a predefined block's request, so move or resize it.
                                if (start != rowStart) {
                                    // Corrections are tried in this order: move the start back one
                                    // address while it is above the row start; otherwise extend
                                    // the end forward; once the end reaches start + span, halve
                                    // the span (down to 1) and rebuild from the first field.
                                    start--;
                                    length++;
                                } else if (end == start + span) {
                                    span = Math.max(span / 2, 1);
                                    length = first.width;
                                    start = firstAddress;
                                    end = start;
                                } else {
                                    end++;
                                    length++;
                                }
                                // Each correction also counts toward the 1000 limit; going past it
                                // leaves the labelled row loop.
                                if (iterations++ >= 1000) {
                                    break rows;
                                }
                            }
                            HobdRequestBuilder builder = new HobdRequestBuilder(0);
                            // setChannels sets the final length itself, from every field
                            // registered in start..end.
                            builder.setChannels(this, start, end);
                            builder.thread = userWorker;
                            ObdRequest page = builder.createRequest();
                            userPages.add(page);
                            // Every field the new request covers leaves the row, so the next block
                            // opens at the first field still unread.
                            rowChannels.removeAll(builder.extras);
                        }
                        if (iterations >= 1000) {
                            FirebaseCrashlytics crashlytics = AppUtils.getCrashlytics();
                            if (crashlytics != null) {
                                crashlytics.setCustomKey("row", rowStart);
                                crashlytics.setCustomKey("rowChannels", Arrays.toString(rowChannels.toArray()));
                            }
                            throw new IllegalStateException("inner iter count exceeded limit");
                        }
                    }
                    // The gap is widened before the size check, so the new value only affects the
                    // next attempt.
                    maxGap = Math.min(maxGap + 1, 15);
                    if (userPages.size() < 121) {
                        // An accepted layout is appended after the predefined block requests.
                        pages.addAll(userPages);
                        break;
                    }
                    attempt++;
                }
            }
            return (ObdRequest[]) pages.toArray(new ObdRequest[0]);
        }

        @Override
        public final void preApply(String key, ParamLabelBuilder info) {
            switch (key) {
                case "REV$IDLCMD":
                    info.setNameFromResource(2131951960);
                    info.value = 2131951904;
                    return;
                case "EGR$POS":
                    info.setNameFromResource(2131951872);
                    info.value = 2131951946;
                    info.addFlag(2147418120);
                    return;
                case "PCS$POS":
                    info.setNameFromResource(2131951941);
                    info.value = 2131951946;
                    info.addFlag(2147418120);
                    return;
                case "ALT$F":
                    info.setNameFromResource(2131951829);
                    info.value = 2131951883;
                    info.addFlag(2147418116);
                    return;
                case "KS":
                    info.setNameFromResource(2131951914);
                    info.addFlag(2147418116);
                    return;
                case "O2S$TV":
                    info.setNameFromResource(2131951933);
                    info.value = 2131951983;
                    return;
                case "ALT$F$V":
                    info.setNameFromResource(2131951829);
                    info.setRangeText(2131951883, 2131951990);
                    return;
                case "AT$MNT":
                    info.setNameFromResource(2131951834);
                    info.value = 2131951930;
                    return;
                case "O2S$AFRCMD":
                    info.setNameFromResource(2131951933);
                    info.setRangeText(2131951852, 2131951827);
                    return;
                case "VT$IL":
                    info.setNameFromResource(2131952932);
                    info.value = 2131951911;
                    return;
                case "IACV$I":
                    info.setNameFromResource(2131951902);
                    info.value = 2131951859;
                    info.addFlag(2147418120);
                    return;
                case "POT_AFRIDL":
                    info.setNameFromResource(2131951826);
                    info.addFlag(2147418116);
                    return;
                default:
                    super.preApply(key, info);
                    return;
            }
        }

        @Override
        public final void applyParam(String key, ParamLabelBuilder info) {
            switch (key) {
                case "REV$IDLCMD":
                    super.applyParam("REV", info);
                    return;
                case "EGR$POS":
                case "PCS$POS":
                case "ALT$F":
                case "O2S$AFRCMD":
                    super.applyParam("_UPERC", info);
                    return;
                case "O2S$TV":
                case "ALT$F$V":
                case "KS":
                case "POT_AFRIDL":
                    super.applyParam("_5V", info);
                    return;
                case "AT$MNT":
                case "VT$IL":
                    super.applyParam("_BIT", info);
                    return;
                case "IACV$I":
                    info.setChoicesFromResource(2130903474);
                    String unit = resources.getString(2131952116);
                    info.validator = new UnitFormatter(0, unit, unit);
                    return;
                default:
                    super.applyParam(key, info);
                    return;
            }
        }
    }

    /**
     * Supplies the trouble-code requests: two 16-byte code pages, an optional misfire byte, two
     * parameter pages built from the DTC id lists, and a 4-byte request starting with 0x21. Its
     * handlers send decoded codes and text labels through this reader.
     */
    public static class DtcReader extends ObdOneProtocol.ItemFactory {
        public DtcReader(RequestTarget context) {
            super(context);
        }

        @Override
        public final ObdRequest[] getRequests() {
            PageBuilder pageBuilder = new PageBuilder(this);
            SettingsReader config = pageBuilder.config;
            ArrayList pids = config.list;
            pids.clear();
            addFirstPids(pids, config);
            ObdRequest firstPage = pageBuilder.build("1");
            ArrayList secondPids = config.list;
            secondPids.clear();
            addSecondPids(secondPids, config);
            return new ObdRequest[]{firstPage, pageBuilder.build("2")};
        }

        @Override
        public final ObdRequest[] selectRequests(ObdRequest[] pages, boolean withMisfire) {
            ObdRequest[] result = new ObdRequest[withMisfire ? 3 : 2];
            for (int i = 0; i < 2; i++) {
                HobdRequestBuilder builder = new HobdRequestBuilder(0);
                builder.setRange((i * 16) + 64, 16);
                ObdRequest page = builder.createRequest();
                page.addListener(new DtcBlockHandler(page));
                result[i] = page;
            }
            if (withMisfire) {
                HobdRequestBuilder builder = new HobdRequestBuilder(0);
                builder.setRange(182, 1);
                ObdRequest page = builder.createRequest();
                page.addListener(new MisfireHandler(page));
                result[2] = page;
            }
            return result;
        }

        @Override
        public final ObdRequest createRequest() {
            RequestFactory builder = new HobdRequestBuilder(0);
            // The checksum over 33, 4 and 1 is -38, stored as 218 (0xDA). The first two bytes form
            // the 0x2104 header that FrameParser searches for.
            byte[] bytes = {33, 4, 1, 0};
            bytes[3] = HobdProtocol.checksum(0, bytes, 4);
            builder.data = bytes;
            return builder.createRequest();
        }

        /**
         * Ids read on page 2: 230 every time, and 224, 226 and 228 only when isEnabled.
         */
        public static void addSecondPids(List list, SettingsReader config) {
            list.add(Integer.valueOf(230));
            if (config.isEnabled()) {
                list.add(Integer.valueOf(224));
                list.add(Integer.valueOf(226));
                list.add(Integer.valueOf(228));
            }
        }

        /**
         * Ids read on page 1: 103 and 111 depend on feature strings, and 108 and 109 on isEnabled.
         */
        public static void addFirstPids(List list, SettingsReader config) {
            list.add(Integer.valueOf(97));
            list.add(100);
            list.add(101);
            list.add(102);
            if (config.flags.hasResourceString(2131952982)) {
                list.add(103);
            }
            list.add(Integer.valueOf(104));
            list.add(Integer.valueOf(105));
            list.add(Integer.valueOf(106));
            list.add(110);
            if (config.isEnabled()) {
                list.add(108);
                list.add(109);
            }
            if (config.flags.hasResourceString(2131952983)) {
                list.add(Integer.valueOf(111));
            }
        }

        /**
         * Decodes one 16-byte code page. bytes is indexed by absolute address, matching
         * FrameParser placing each reply at its request's start address; start and length are read
         * back from the request frame.
         */
        public class DtcBlockHandler extends BaseHandler {
            public DtcBlockHandler(ObdRequest page) {
                super(page);
            }

            @Override
            public final void onResult(byte[] bytes, Timestamp timestamp) {
                byte[] request = ((ObdRequest) this.target).data;
                int address = request[2] & 255;
                int end = (request[3] & 255) + address;
                for (; address < end; address++) {
                    byte value = bytes[address];
                    if (value != 0) {
                        // Each nibble of a byte is one code slot, numbered (address - 64) * 2 +
                        // nibble. Example: a nonzero low nibble at address 65 looks up slot 2, and
                        // the high nibble slot 3.
                        for (int nibble = 0; nibble < 2; nibble++) {
                            if (((15 << (nibble * 4)) & value) != 0) {
                                RequestSender listener = DtcReader.this;
                                for (ObdItem code : ObdOneProtocol.ItemFactory.itemsFor(((address - 64) * 2) + nibble)) {
                                    byte mask = code.code;
                                    if ((value & mask) != 0) {
                                        // A matched ordinary code clears its bits in value, so
                                        // they do not count as unknown and do not trigger the
                                        // second nibble again. A SharedDtcCode leaves its bits
                                        // set, so later codes using the same bits can match too.
                                        if (!(code instanceof SharedDtcCode)) {
                                            value &= (byte) ~mask;
                                        }
                                        listener.send(code);
                                    }
                                }
                            }
                        }
                        if (value != 0) {
                            // Bits at these addresses that are known but have no code entry.
                            int knownBits;
                            switch (address) {
                                case 65:
                                case 73:
                                case 85:
                                    knownBits = 1;
                                    break;
                                case 76:
                                    knownBits = 253;
                                    break;
                                case 77:
                                    knownBits = 229;
                                    break;
                                case 78:
                                    knownBits = 176;
                                    break;
                                case 92:
                                    knownBits = 32;
                                    break;
                                case 93:
                                    knownBits = 7;
                                    break;
                                default:
                                    knownBits = 0;
                                    break;
                            }
                            // Example: at address 77, knownBits 229 (0xE5) masks out bits 0, 2, 5,
                            // 6 and 7; a leftover 0x10 stays unknown and is logged as "DTC27 =>
                            // @0x4d mask=0x10", since (77 - 64) * 2 = 26, plus 1 for a mask above
                            // 15.
                            byte unknownBits = (byte) (value & (byte) ~knownBits);
                            if (unknownBits != 0) {
                                FirebaseCrashlytics crashlytics = AppUtils.getCrashlytics();
                                for (int bit = 0; bit < 8; bit++) {
                                    byte bitMask = (byte) (1 << bit);
                                    if ((unknownBits & bitMask) == bitMask) {
                                        int maskValue = bitMask & 255;
                                        String message = "DTC" + (((address - 64) * 2) + (maskValue > 15 ? 1 : 0)) + " => @0x"
                                                + Integer.toHexString(address) + " mask=0x" + Integer.toHexString(maskValue);
                                        if (crashlytics != null) {
                                            crashlytics.log(message);
                                        }
                                    }
                                }
                                if (crashlytics != null) {
                                    // One exception is recorded per address with unknown bits,
                                    // after one log line for each of those bits.
                                    crashlytics.recordException(new Throwable("Unknown DTC(s) detected"));
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Reads the one flag byte at the request's start address and lists each cylinder whose
         * MisfireCodes mask is set in it.
         */
        public class MisfireHandler extends BaseHandler {
            public MisfireHandler(ObdRequest page) {
                super(page);
            }

            @Override
            public final void onResult(byte[] bytes, Timestamp timestamp) {
                byte flags = bytes[((ObdRequest) this.target).data[2] & 255];
                StringBuilder sb = new StringBuilder();
                sb.append(AppUtils.appContext.getString(2131952411));
                byte[][] codes = new MisfireCodes().codes;
                boolean found = false;
                for (byte[] code : codes) {
                    if ((code[0] & flags) != 0) {
                        found = true;
                        // Example: an entry for cylinder 2 adds the line "2.  (DTC 72 / P0302)";
                        // nothing is sent when no mask matches.
                        byte cylinder = code[1];
                        sb.append("\n\t");
                        sb.append((int) cylinder);
                        sb.append(".  (DTC 7");
                        sb.append((int) cylinder);
                        sb.append(" / P030");
                        sb.append((int) cylinder);
                        sb.append(")");
                    }
                }
                if (found) {
                    StringLabel message = new StringLabel(AppUtils.getStringResource(2131952810), sb.toString());
                    DtcReader.this.send(message);
                }
            }
        }

        /**
         * Turns a request's field list into text: each name, its unit in brackets when non-empty,
         * then the formatted value, with a blank line between entries. parameter.secondary is cast
         * to UnitFormatter, so each field needs one.
         */
        public class ChannelSummaryHandler extends BaseHandler {
            public final String label;

            public ChannelSummaryHandler(String label, ObdRequest page) {
                super(page);
                this.label = label;
            }

            @Override
            public final void onResult(byte[] bytes, Timestamp timestamp) {
                StringBuilder sb = new StringBuilder();
                SyncListIterator iterator = ((ObdRequest) this.target).list.cursor();
                while (iterator.hasNext()) {
                    Object item = iterator.next();
                    if (item instanceof UnsignedByteField) {
                        Parameter parameter = ((UnsignedByteField) item).parameters;
                        sb.append(parameter.name);
                        String unit = ((UnitFormatter) parameter.secondary).unit;
                        if (unit.isEmpty()) {
                            sb.append("\n");
                        } else {
                            sb.append(" [");
                            sb.append(unit);
                            sb.append("]\n");
                        }
                        sb.append(((UnitFormatter) parameter.secondary).format(parameter.value));
                        sb.append("\n\n");
                    }
                }
                // Removes the two trailing newlines left after the last entry.
                sb.delete(sb.length() - 2, sb.length());
                RequestSender listener = DtcReader.this;
                String title = AppUtils.appContext.getString(2131952412, this.label);
                String text = sb.toString();
                listener.send(new StringLabel(title, text));
            }
        }
    }

    /**
     * Reads the five bytes at 120-124 and reports them as hex, labelled with HOBD.
     */
    public static class EcuIdReader extends ResponseProcessor {
        @Override
        public final void configure(RequestFactory builder, ObdRequest page) {
            ((HobdRequestBuilder) builder).setRange(120, 5);
        }

        @Override
        public final ParseResult parseResult(byte[] bytes, ObdRequest page) {
            byte[] request = page.data;
            // Start and length are taken back from the request frame, so the hex covers exactly
            // the requested range of the absolute-address buffer.
            String hex = AppUtils.bytesToHex(request[2] & 255, bytes, request[3] & 255);
            String text = "HOBD (0x" + hex + ")";
            return new ParseResult(hex, text);
        }

        private EcuIdReader(ModuleDescriptor context, HandshakeListener callback, HandshakeHost errorCallback, boolean enabled) {
            super(context, HobdRequestBuilder.class, callback, errorCallback, enabled);
        }
    }

    /**
     * Reassembles HOBD frames from raw line bytes. A frame is a header byte, a total length byte,
     * the payload and a checksum. A request frame seen on the line sets expected, key and offset;
     * the reply that follows is checked against them, and its payload is copied into data at
     * offset before dispatch.
     */
    public static class FrameParser extends BufferedSink {
        /**
         * Header word the pending reply must carry, or 0 when no request is pending. For a read of
         * n bytes it is n + 3: first byte 0x00, length byte n + 3.
         */
        public int expected;
        /**
         * Id of the pending request, computed as readInt24 over the request frame, so
         * dispatchResponse can route the reply to it.
         */
        public int key;
        /**
         * Start address of the pending request; the reply payload is copied into data from this
         * index.
         */
        public int offset;
        /**
         * The last two bytes seen during header search.
         */
        public int sync;
        /**
         * Buffer index of the frame being parsed, or -1 while searching for a header.
         */
        public int frameStart;
        /**
         * Buffer length left after the last parse; a different length when new data arrives resets
         * the search state.
         */
        public int parsedLength;
        public final byte[] data = new byte[256];

        public FrameParser(Counted device) {
            super(128, device);
            // reset sets frameStart to -1 and sync to 255 before any data arrives.
            reset();
        }

        @Override
        public final void onData(int count, byte[] bytes) {
            int start = this.length;
            int end = start + count;
            // Input that would pass 128 bytes discards both the new bytes and everything already
            // buffered.
            if (end > 128) {
                reset();
                this.parsedLength = 0;
                this.length = 0;
                return;
            }
            if (start != this.parsedLength) {
                reset();
            }
            System.arraycopy(bytes, 0, this.buffer, start, count);
            // findFrame returns how many bytes are still held, which becomes both the buffer
            // length and parsedLength.
            this.length = this.parsedLength = findFrame(start, end, 0);
        }

        /**
         * Parses buf between from and to and returns the number of bytes still held. depth counts
         * nested resyncs: at depth 0 a request frame stays in place and its reply is parsed next,
         * while a nested call moves the request to the buffer front and returns at once.
         */
        public final int findFrame(int from, int to, int depth) {
            do {
                int start = this.frameStart;
                byte[] buf = this.buffer;
                if (start == -1) {
                    // Search for a frame header.
                    for (; from < to; from++) {
                        // Bytes shift through a 16-bit window. 8197 and 8452 are 0x2005 and
                        // 0x2104, the first two bytes of the frames built by setRange and
                        // DtcReader.createRequest; with sync starting at 0xFF, the first byte
                        // alone cannot match either.
                        int word = (this.sync << 8 | buf[from]) & 0xffff;
                        this.sync = word;
                        if (word == 8197 || word == 8452) {
                            // from points at the second header byte, so it is stepped back to mark
                            // the first.
                            from--;
                            this.frameStart = from;
                            break;
                        }
                    }
                }
                int current = this.frameStart;
                if (current > -1) {
                    int lengthIndex = current + 1;
                    if (to > lengthIndex) {
                        int frameLength = buf[lengthIndex];
                        // A length below 3 cannot hold a header and checksum, so the header is
                        // dropped and the search resumes at the length byte.
                        if (frameLength < 3) {
                            frameLength = -1;
                        } else {
                            int expectedHeader = this.expected;
                            // Example: after a 16-byte read request, expected is 19 (0x0013), so a
                            // reply starting 0x00 0x13 passes; any other header resets the state
                            // and rescans from this byte at a greater depth.
                            if (expectedHeader > 0 && expectedHeader != (buf[current] << 8 | frameLength)) {
                                frameLength = -2;
                            }
                        }
                        int next;
                        if (frameLength < 0) {
                            reset();
                            if (frameLength == -2) {
                                depth++;
                                next = to;
                                to = current;
                            } else {
                                next = to;
                                to = lengthIndex;
                            }
                        } else {
                            int frameEnd = current + frameLength;
                            // An incomplete frame keeps its bytes and frameStart, so the next
                            // onData continues from here.
                            if (frameEnd > to) {
                                next = to;
                            } else {
                                byte sum = HobdProtocol.checksum(current, buf, frameLength);
                                int sumIndex = frameEnd - 1;
                                byte received = buf[sumIndex];
                                Counted device = this.source;
                                // On a bad checksum the parser resynchronises from one byte after
                                // the bad frame's start. The mismatch is logged only by the
                                // outermost call, and only when that rescan finds no frame.
                                if (received != sum) {
                                    int badStart = this.frameStart;
                                    byte[] frame = Arrays.copyOfRange(buf, badStart, frameLength + badStart - 1);
                                    byte receivedSum = buf[sumIndex];
                                    int retryFrom = this.frameStart + 1;
                                    reset();
                                    next = findFrame(retryFrom, to, depth + 1);
                                    int found = this.frameStart;
                                    if (found > -1) {
                                        if (to - next <= 0) {
                                            found = next;
                                        }
                                        to = found;
                                    } else {
                                        if (depth == 0) {
                                            ((Obd1Protocol) device).logChecksumMismatch(frame, receivedSum, sum);
                                        }
                                        to = next;
                                    }
                                } else if (this.expected != 0) {
                                    Obd1Protocol obd1Device = (Obd1Protocol) device;
                                    if (obd1Device.isLoggingEnabled()) {
                                        Logger2.logReceived(AppUtils.bytesToHex(this.frameStart, buf, frameLength));
                                    }
                                    int dataStart = this.frameStart + 2;
                                    int dataOffset = this.offset;
                                    frameLength -= 3;
                                    byte[] payload = this.data;
                                    System.arraycopy(buf, dataStart, payload, dataOffset, frameLength);
                                    obd1Device.dispatchResponse(this.key, payload, Timestamp.now());
                                    next = to - frameEnd;
                                    if (next > 0) {
                                        System.arraycopy(buf, frameEnd, buf, 0, next);
                                    }
                                    reset();
                                    to = 0;
                                } else {
                                    // With nothing pending, a valid frame is taken as the outgoing
                                    // request; it marks the K-line level high with the current
                                    // time and sets up the reply state.
                                    ObdKLineConnection hobdDevice = (ObdKLineConnection) device;
                                    if (hobdDevice.isLoggingEnabled()) {
                                        Logger2.logReceived(AppUtils.bytesToHex(this.frameStart, buf, frameLength));
                                    }
                                    SignalLevel level = SignalLevel.HIGH;
                                    long now = System.currentTimeMillis();
                                    KLineEventHandler status = ((ObdKLineConnection.ObdEventHandler) hobdDevice.poller).kLineHandler;
                                    status.lastEventTime = now;
                                    status.setLevel(level);
                                    int headerStart = this.frameStart;
                                    // Example: request 0x20 0x05 0x40 0x10 gives (0x20 ^ 0x20) <<
                                    // 8 | (0x10 + 3) = 0x13; request 0x21 0x04 gives (1 << 8) | 3
                                    // = 0x103, a 3-byte reply with no payload.
                                    this.expected = (buf[headerStart] ^ 0x20) << 8
                                            | (buf[headerStart + 1] == 5 ? buf[headerStart + 3] : (byte) 0) + 3;
                                    // The same derivation as computeId, so the reply is dispatched
                                    // under the id of the request that produced it.
                                    this.key = HobdProtocol.readInt24(headerStart, buf);
                                    int requestStart = this.frameStart;
                                    this.offset = buf[requestStart + 2] & 255;
                                    if (depth != 0) {
                                        // In a nested call the request is moved to index 0 and
                                        // frameStart is set to its length, the index just past it,
                                        // so the caller continues from a compacted buffer.
                                        this.frameStart = frameLength;
                                        int remaining = to - requestStart;
                                        System.arraycopy(buf, requestStart, buf, 0, remaining);
                                        return remaining;
                                    }
                                    // At depth 0 the reply is expected to start right after the
                                    // request, so no header search is done for it.
                                    this.frameStart = frameEnd;
                                    next = to;
                                    to = frameEnd;
                                }
                            }
                        }
                        // Each branch above leaves in to the index to resume from and in next the
                        // new end of the scan.
                        from = to;
                        to = next;
                        continue;
                    }
                }
                from = to;
            } while (from < to);
            return to;
        }

        /**
         * Clears the search state but not the buffer; expected is cleared too, so any pending
         * reply is dropped and the next valid frame counts as a request.
         */
        public final void reset() {
            this.frameStart = -1;
            this.sync = 255;
            this.expected = 0;
        }
    }
}
