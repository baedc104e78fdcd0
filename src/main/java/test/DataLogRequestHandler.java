/*
 * Emulates a data-log endpoint. It turns a list of packed parameter descriptors into
 * ParameterDecoder entries and answers fixed-format binary requests about them. The public
 * constructor reads the descriptor list from preferences. The private one fills in a built-in
 * default list when that list is empty, names each descriptor by its 16-bit id, and then allocates
 * ownBuffer from bufferSize. handleRequest checks that a request is the 4-byte header, dispatches
 * on its command byte, and returns the header followed by the reply, with the length bytes
 * rewritten. The order of entries fixes both the 0x31 descriptor listing and the order in which
 * 0x35 writes into the reused ownBuffer.
 */
package test;

import keys.PreferenceKey;
import net.melmeza.melmeza.bluetooth.DataListener;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import store.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sample values come from refreshValues, which is inherited from BaseRequestHandler and called
 * before every 0x35 reply. The constructor hands the base class a flag saying whether the supplied
 * descriptor list was empty.
 */
public class DataLogRequestHandler extends BaseRequestHandler {

    /**
     * Holds one decoder per descriptor, in constructor order, and nothing shown removes or
     * reorders them. An entry's index is its position in the 0x31 listing. Command 0x30 reports
     * the count as two little-endian bytes, so only its low 16 bits are sent.
     */
    public final ArrayList<ParameterDecoder> entries = new ArrayList<ParameterDecoder>();
    /**
     * This is the sample buffer returned by command 0x35. It is allocated once, at the end of the
     * private constructor, and reused for every sample. Bytes that no decoder covers therefore
     * keep their last written value, which is zero at first.
     */
    public final byte[] ownBuffer;
    /**
     * Read once, after every decoder has been created, to size ownBuffer; a later change does not
     * resize the buffer.
     */
    public int bufferSize;

    public DataLogRequestHandler(DataListener listener) {
        // Reads the packed descriptor list stored under LOG_PARAMETERS, passing
        // CarProfileManager.DEFAULT_LOG_PARAMETERS as the default for read, and hands its value to
        // the private constructor.
        this(listener, new PreferenceStore().open().read(PreferenceKey.LOG_PARAMETERS, CarProfileManager.DEFAULT_LOG_PARAMETERS).value);
    }

    /**
     * Packs one descriptor into an int. The low 16 bits hold the id, and bits 16 to 23 hold the
     * type code OR'd with a size flag in that byte's top two bits: 1 byte gives 0x40, 2 gives
     * 0x80, 4 gives 0xC0. For example, id 0x0101 with size code 2 and a type code of 0x03 gives
     * 0x0101 | 0x83 << 16 = 0x830101. Any other size code throws IllegalStateException before the
     * list is touched.
     */
    public static void addIdEntry(List<Integer> list, int id, int sizeCode, ValueType type) {
        int size;
        switch (sizeCode) {
            case 1:
                size = 0x40;
                break;
            case 2:
                size = 0x80;
                break;
            case 4:
                size = 0xC0;
                break;
            default:
                throw new IllegalStateException("unsupported");
        }
        // Shift binds tighter than OR, so the masked type byte moves to bits 16 to 23 before the
        // id joins it; masking the id keeps higher bits out of the type byte.
        list.add((id & 0xFFFF) | ((type.code | size) & 0xFF) << 16);
    }

    /**
     * Wraps the full packed descriptor, not just its id, in a decoder bound to this handler and
     * appends it. Call order therefore sets the entry's position in both the listing reply and the
     * sample reply.
     */
    public final void addNamedEntry(int id, String name) {
        ParameterDecoder decoder = new ParameterDecoder(this, id, name);
        entries.add(decoder);
    }

    /**
     * Returns the request header followed by a command-specific reply, with bytes 2 and 3
     * rewritten to the combined length. For example, command 0x30 with 10 entries and a 20-byte
     * ownBuffer yields the reply {10, 0, 20, 0} and the result {0, 0x30, 8, 0, 10, 0, 20, 0}.
     */
    @Override
    public final byte[] handleRequest(byte[] request) {
        int size = request.length;
        // Accepts only a request exactly four bytes long whose first byte is 0 and whose bytes 2
        // and 3 hold that length little-endian (4, 0). Anything else throws with the request
        // contents. A request shorter than four bytes fails on the index reads with
        // ArrayIndexOutOfBoundsException instead. Sign extension of the bytes before the OR has no
        // effect on the only accepted values, 4 and 0.
        if (
            request[0] != 0
                || size != (request[2] | request[3] << 8)
                || size != 4
        ) {
            throw new IllegalStateException("malformed request: " + Arrays.toString(request));
        }
        byte[] response;
        switch (request[1]) {
            case 0x30:
                size = entries.size();
                // Reply 0x30 gives the entry count and the sample buffer length, each as two
                // little-endian bytes.
                response = new byte[]{(byte) size, (byte) (size >> 8), (byte) ownBuffer.length, (byte) (ownBuffer.length >> 8)};
                break;
            case 0x31: {
                size = entries.size();
                // Reply 0x31 lists three bytes per entry in entries order: the low and high bytes
                // of the parameter id, then the decoder's size code. Two entries give a 6-byte
                // reply.
                response = new byte[size * 3];
                for (int i = 0; i < size; i++) {
                    ParameterDecoder entry = entries.get(i);
                    int id = entry.parameterId;
                    // Only the low 16 bits of parameterId reach the reply; the temporary
                    // three-byte array is copied into the slot starting at i * 3.
                    System.arraycopy(new byte[]{(byte) id, (byte) (id >> 8), entry.sizeCode}, 0, response, i * 3, 3);
                }
                break;
            }
            case 0x35: {
                // refreshValues runs once per sample request, before any entry reads its value.
                refreshValues();
                for (ParameterDecoder entry : entries) {
                    response = ownBuffer;
                    // Each entry reads the context value stored under its name, converts it with
                    // its own converter, masks it with its bitIndex, and writes byteLength bytes
                    // little-endian at its offset. For example, a converted value 0x1234 with mask
                    // 0xFFFF, length 2 and offset 6 sets bytes 6 and 7 to 0x34 and 0x12. Entries
                    // that share a name read the same context value and differ only in their
                    // decoders.
                    int value = entry.converter.convert(entry.context.getValue(entry.name)) & entry.bitIndex;
                    for (int k = 0; k < entry.byteLength; k++) {
                        response[entry.offset + k] = (byte) (value >> (k * 8));
                    }
                }
                // This repeat assignment makes response definitely assigned even when entries is
                // empty and the loop body never runs. The reply is the shared buffer itself; the
                // caller receives a copy made into result below.
                response = ownBuffer;
                break;
            }
            case 0x20:
                // Reply 0x20 is 43 bytes: the first nine are fixed constants and the remaining 34
                // stay zero.
                response = new byte[43];
                response[0] = 0x01;
                response[1] = 0x03;
                response[2] = 0x00;
                response[3] = 0x11;
                response[4] = 0x06;
                response[5] = 0x05;
                response[6] = 0x05;
                response[7] = (byte) 0x85;
                response[8] = 0x00;
                break;
            // Reply 0x21 is the single byte 0x01, and reply 0x02 is the two fixed bytes 0xC0 and
            // 0x01; neither depends on entries.
            case 0x21:
                response = new byte[]{0x01};
                break;
            case 0x02:
                response = new byte[]{(byte) 0xC0, 0x01};
                break;
            default:
                // The command is masked to 0..255 before formatting, so a negative byte such as
                // -112 prints as 0x90 rather than a sign-extended value.
                throw new IllegalStateException("unknown request = 0x" + (Integer.toHexString(request[1] & 0xFF)));
        }
        // The result keeps the 4-byte request as its header, so its command byte labels the reply.
        // Bytes 2 and 3 then become the total length, little-endian. For example, a 43-byte 0x20
        // reply gives 47, written as 47 and 0.
        size = response.length + request.length;
        byte[] result = new byte[size];
        System.arraycopy(request, 0, result, 0, request.length);
        result[2] = (byte) size;
        result[3] = (byte) (size >> 8);
        System.arraycopy(response, 0, result, request.length, response.length);
        return result;
    }

    /**
     * The emptiness flag goes to the base class before any defaults are appended, because the
     * super call must come first. The defaults are added to the same list object that was passed
     * in, not to a new one.
     */
    private DataLogRequestHandler(DataListener listener, List<Integer> list) {
        super(listener, list.isEmpty());
        if (list.isEmpty()) {
            // No configured parameters: fall back to the full default set.
            addIdEntry(list, 0x0100, 2, ValueType.RPM);
            addIdEntry(list, 0x0101, 2, ValueType.SPEED);
            addIdEntry(list, 0x0102, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0110, 2, ValueType.MBAR);
            // Neighbouring ids can have different sizes, so their packed size flags differ: 0x0110
            // carries 0x80 (2 bytes) and 0x0111 carries 0x40 (1 byte).
            addIdEntry(list, 0x0111, 1, ValueType._5V);
            addIdEntry(list, 0x0112, 1, ValueType._5V);
            addIdEntry(list, 0x0113, 2, ValueType.MASSFLOW);
            addIdEntry(list, 0x0114, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0115, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0116, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0117, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0120, 1, ValueType.TPS);
            addIdEntry(list, 0x0121, 1, ValueType._5V);
            addIdEntry(list, 0x0122, 1, ValueType.PCT);
            addIdEntry(list, 0x0130, 2, ValueType.INJ);
            addIdEntry(list, 0x0131, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0132, 2, ValueType.PCT_CHG);
            addIdEntry(list, 0x0133, 2, ValueType.INJ);
            addIdEntry(list, 0x0140, 1, ValueType.IGN);
            addIdEntry(list, 0x0141, 1, ValueType.IGN);
            addIdEntry(list, 0x0150, 1, ValueType.TEMP);
            addIdEntry(list, 0x0151, 1, ValueType.TEMP);
            addIdEntry(list, 0x0160, 1, ValueType.TEMP);
            addIdEntry(list, 0x0161, 1, ValueType.TEMP);
            addIdEntry(list, 0x0162, 1, ValueType.PCT_SIGNED);
            addIdEntry(list, 0x0163, 1, ValueType.PCT_SIGNED);
            addIdEntry(list, 0x0170, 1, ValueType.KPA);
            addIdEntry(list, 0x0180, 1, ValueType._19V);
            addIdEntry(list, 0x0190, 2, ValueType.MBAR);
            addIdEntry(list, 0x0191, 2, ValueType.MBAR);
            addIdEntry(list, 0x0192, 1, ValueType.PCT);
            // Ids are not contiguous; for example, the list jumps from 0x0192 to 0x0198. Every id
            // in this default list has its own case in the name switch below, so none of them
            // falls through to the default name.
            addIdEntry(list, 0x0198, 2, ValueType.MBAR);
            addIdEntry(list, 0x01A0, 2, ValueType.MM);
            addIdEntry(list, 0x01A1, 2, ValueType.MM);
            addIdEntry(list, 0x0200, 1, ValueType.BIT);
            addIdEntry(list, 0x0201, 1, ValueType.BIT);
            addIdEntry(list, 0x0210, 1, ValueType.IGN);
            addIdEntry(list, 0x0211, 1, ValueType.IGN);
            addIdEntry(list, 0x0212, 1, ValueType.PCT);
            addIdEntry(list, 0x0213, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0214, 1, ValueType.IGN);
            addIdEntry(list, 0x0215, 1, ValueType.IGN);
            addIdEntry(list, 0x0300, 1, ValueType._5V);
            addIdEntry(list, 0x0301, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0302, 1, ValueType.BIT);
            addIdEntry(list, 0x0303, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0310, 1, ValueType._5V);
            addIdEntry(list, 0x0311, 1, ValueType.BIT);
            // The five 2-byte LAMBDA entries from 0x0320 to 0x0324, plus 0x0329 further down, all
            // map to the name $λ below. They read one context value and differ only in their
            // packed descriptors.
            addIdEntry(list, 0x0320, 2, ValueType.LAMBDA);
            addIdEntry(list, 0x0321, 2, ValueType.LAMBDA);
            addIdEntry(list, 0x0322, 2, ValueType.LAMBDA);
            addIdEntry(list, 0x0323, 2, ValueType.LAMBDA);
            addIdEntry(list, 0x0324, 2, ValueType.LAMBDA);
            addIdEntry(list, 0x0328, 1, ValueType._5V);
            addIdEntry(list, 0x0329, 2, ValueType.LAMBDA);
            addIdEntry(list, 0x0330, 1, ValueType.PCT_SIGNED);
            addIdEntry(list, 0x0331, 1, ValueType.PCT_SIGNED);
            addIdEntry(list, 0x0332, 1, ValueType.PCT_SIGNED);
            addIdEntry(list, 0x0333, 1, ValueType.PCT_SIGNED);
            addIdEntry(list, 0x0334, 1, ValueType.PCT_SIGNED);
            addIdEntry(list, 0x0340, 1, ValueType.BIT);
            addIdEntry(list, 0x0341, 1, ValueType.BIT);
            addIdEntry(list, 0x0400, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0401, 1, ValueType._5V);
            addIdEntry(list, 0x0402, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0410, 1, ValueType.RETARD);
            addIdEntry(list, 0x0411, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0412, 1, ValueType.BIT);
            addIdEntry(list, 0x0420, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0421, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0422, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0423, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0424, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0425, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0426, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0430, 1, ValueType.RETARD);
            addIdEntry(list, 0x0431, 1, ValueType.RETARD);
            addIdEntry(list, 0x0432, 1, ValueType.RETARD);
            addIdEntry(list, 0x0433, 1, ValueType.RETARD);
            addIdEntry(list, 0x0501, 1, ValueType.BIT);
            addIdEntry(list, 0x0502, 1, ValueType.BIT);
            addIdEntry(list, 0x0503, 1, ValueType.BIT);
            addIdEntry(list, 0x0504, 1, ValueType.BIT);
            addIdEntry(list, 0x0505, 1, ValueType.BIT);
            addIdEntry(list, 0x0506, 1, ValueType._5V);
            addIdEntry(list, 0x0507, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0601, 1, ValueType.BIT);
            addIdEntry(list, 0x0602, 1, ValueType.BIT);
            addIdEntry(list, 0x0603, 1, ValueType.BIT);
            addIdEntry(list, 0x0604, 1, ValueType.BIT);
            addIdEntry(list, 0x0605, 1, ValueType.BIT);
            addIdEntry(list, 0x0606, 1, ValueType.BIT);
            addIdEntry(list, 0x0607, 1, ValueType.BIT);
            addIdEntry(list, 0x0700, 1, ValueType.BIT);
            addIdEntry(list, 0x0701, 1, ValueType.BIT);
            addIdEntry(list, 0x0702, 1, ValueType.BIT);
            addIdEntry(list, 0x0710, 1, ValueType.BIT);
            addIdEntry(list, 0x0711, 1, ValueType.BIT);
            addIdEntry(list, 0x0712, 1, ValueType.BIT);
            addIdEntry(list, 0x0713, 1, ValueType.BIT);
            addIdEntry(list, 0x0714, 1, ValueType.RETARD);
            addIdEntry(list, 0x0715, 1, ValueType.BIT);
            addIdEntry(list, 0x0720, 1, ValueType.PCT);
            addIdEntry(list, 0x0721, 1, ValueType.BIT);
            addIdEntry(list, 0x0730, 2, ValueType.PCT_CHG);
            addIdEntry(list, 0x0740, 2, ValueType.BAR);
            addIdEntry(list, 0x0800, 1, ValueType.BIT);
            addIdEntry(list, 0x0801, 1, ValueType.BIT);
            addIdEntry(list, 0x0810, 1, ValueType.BIT);
            addIdEntry(list, 0x0811, 1, ValueType.BIT);
            addIdEntry(list, 0x0820, 1, ValueType.BIT);
            addIdEntry(list, 0x0821, 1, ValueType.BIT);
            addIdEntry(list, 0x0900, 1, ValueType._5V);
            addIdEntry(list, 0x0901, 1, ValueType._5V);
            addIdEntry(list, 0x0910, 1, ValueType.BIT);
            addIdEntry(list, 0x0911, 1, ValueType.BIT);
            addIdEntry(list, 0x0912, 1, ValueType.BIT);
            addIdEntry(list, 0x0913, 1, ValueType.BIT);
            addIdEntry(list, 0x0914, 1, ValueType.BIT);
            addIdEntry(list, 0x0915, 1, ValueType.BIT);
            addIdEntry(list, 0x0916, 1, ValueType.BIT);
            addIdEntry(list, 0x0917, 1, ValueType.BIT);
            addIdEntry(list, 0x0920, 1, ValueType.BIT);
            addIdEntry(list, 0x0921, 1, ValueType.BIT);
            addIdEntry(list, 0x0922, 1, ValueType.BIT);
            addIdEntry(list, 0x0923, 1, ValueType.BIT);
            addIdEntry(list, 0x0924, 1, ValueType.BIT);
            addIdEntry(list, 0x0925, 1, ValueType.BIT);
            addIdEntry(list, 0x0926, 1, ValueType.BIT);
            addIdEntry(list, 0x0927, 1, ValueType.BIT);
            addIdEntry(list, 0x0A00, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0A01, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0A02, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0A03, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0A10, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0A11, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0A12, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0A20, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0A21, 1, ValueType._5V);
            addIdEntry(list, 0x0A30, 1, ValueType.RETARD);
            addIdEntry(list, 0x0A31, 1, ValueType.BIT);
            addIdEntry(list, 0x0B00, 1, ValueType.PCT);
            addIdEntry(list, 0x0B01, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0B02, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0B03, 1, ValueType.PCT);
            addIdEntry(list, 0x0B04, 1, ValueType.TEMP);
            addIdEntry(list, 0x0B05, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0B06, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0B07, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0B08, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0B10, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0B11, 1, ValueType.NUMBER);
            addIdEntry(list, 0x0B12, 2, ValueType.BAR);
            addIdEntry(list, 0x0B13, 1, ValueType.NUMBER);
            // 0x0B20 and 0x0B21 are 2-byte GFORCE entries. The name switch gives them, and 0x0B22,
            // the name IGN$ADV, so they read the same context value as the other ids with that
            // name.
            addIdEntry(list, 0x0B20, 2, ValueType.GFORCE);
            addIdEntry(list, 0x0B21, 2, ValueType.GFORCE);
            addIdEntry(list, 0x0B22, 1, ValueType.NUMBER);
        }
        // Names each descriptor by its low 16 bits, but the full packed int, including type and
        // size, goes to the decoder. Ids that share a name therefore still get distinct decoders,
        // and exactly one entry is added per list element.
        for (Integer integer : list) {
            int id = integer & 0xFFFF;
            switch (id) {
                case 0x0100 :
                    addNamedEntry(integer, "REV");
                    break;
                case 0x0101 :
                    addNamedEntry(integer, "VSS");
                    break;
                case 0x0102 :
                    addNamedEntry(integer, "GR");
                    break;
                case 0x0110 :
                    addNamedEntry(integer, "MAP");
                    break;
                // 0x0111 reuses the name MAP from 0x0110. In the default list the two differ in
                // size and type: 1-byte _5V against 2-byte MBAR.
                case 0x0111:
                    addNamedEntry(integer, "MAP");
                    break;
                case 0x0112:
                    addNamedEntry(integer, "MAF");
                    break;
                // 0x0112 and 0x0113 share MAF in the same way, as 1-byte _5V and 2-byte MASSFLOW
                // in the default list.
                case 0x0113:
                    addNamedEntry(integer, "MAF");
                    break;
                case 0x0114:
                    addNamedEntry(integer, "BP");
                    break;
                case 0x0115:
                    addNamedEntry(integer, "BP$CMD");
                    break;
                case 0x0116:
                    addNamedEntry(integer, "ACHR");
                    break;
                case 0x0117:
                    addNamedEntry(integer, "MAF$FQ");
                    break;
                // Three ids resolve to TPS; the default list types them as TPS, _5V and PCT, all
                // with 1-byte size.
                case 0x0120:
                    addNamedEntry(integer, "TPS");
                    break;
                case 0x0121:
                    addNamedEntry(integer, "TPS");
                    break;
                case 0x0122:
                    addNamedEntry(integer, "TPS");
                    break;
                case 0x0130:
                    addNamedEntry(integer, "INJ$DUR");
                    break;
                case 0x0131:
                    addNamedEntry(integer, "INJ$PHS");
                    break;
                case 0x0132:
                    addNamedEntry(integer, "INJ$DCE");
                    break;
                // 0x0133 shares INJ$DUR with 0x0130, and both are 2-byte INJ entries in the
                // default list.
                case 0x0133:
                    addNamedEntry(integer, "INJ$DUR");
                    break;
                case 0x0140:
                    addNamedEntry(integer, "IGN$ADV");
                    break;
                case 0x0141:
                    addNamedEntry(integer, "IGN$ADV");
                    break;
                case 0x0150:
                    addNamedEntry(integer, "IAT");
                    break;
                case 0x0151:
                    addNamedEntry(integer, "IAT");
                    break;
                case 0x0160:
                    addNamedEntry(integer, "ECT");
                    break;
                case 0x0161:
                    addNamedEntry(integer, "ECT");
                    break;
                case 0x0162:
                    addNamedEntry(integer, "ECT$COR");
                    break;
                case 0x0163:
                    addNamedEntry(integer, "IAT$COR");
                    break;
                case 0x0170:
                    addNamedEntry(integer, "BARO");
                    break;
                case 0x0180:
                    addNamedEntry(integer, "BAT");
                    break;
                case 0x0190:
                    addNamedEntry(integer, "FL$PCMD");
                    break;
                case 0x0191:
                    addNamedEntry(integer, "FL$P");
                    break;
                case 0x0192:
                    addNamedEntry(integer, "FL$DC");
                    break;
                case 0x0198:
                    addNamedEntry(integer, "OILP");
                    break;
                case 0x01A0:
                    addNamedEntry(integer, "WG$CMD");
                    break;
                case 0x01A1:
                    addNamedEntry(integer, "WG");
                    break;
                case 0x0200:
                    addNamedEntry(integer, "VT$S");
                    break;
                case 0x0201:
                    addNamedEntry(integer, "VT$PSW");
                    break;
                // The six ids from 0x0210 to 0x0215 all resolve to IGN$ADV, as do 0x0140 and
                // 0x0141 above.
                case 0x0210:
                    addNamedEntry(integer, "IGN$ADV");
                    break;
                case 0x0211:
                    addNamedEntry(integer, "IGN$ADV");
                    break;
                case 0x0212:
                    addNamedEntry(integer, "IGN$ADV");
                    break;
                case 0x0213:
                    addNamedEntry(integer, "IGN$ADV");
                    break;
                case 0x0214:
                    addNamedEntry(integer, "IGN$ADV");
                    break;
                case 0x0215:
                    addNamedEntry(integer, "IGN$ADV");
                    break;
                case 0x0300:
                    addNamedEntry(integer, "O2S");
                    break;
                case 0x0301:
                    addNamedEntry(integer, "O2S$I");
                    break;
                case 0x0302:
                    addNamedEntry(integer, "O2S$HC");
                    break;
                case 0x0303:
                    addNamedEntry(integer, "O2S$HR");
                    break;
                case 0x0310:
                    addNamedEntry(integer, "O2S");
                    break;
                case 0x0311:
                    addNamedEntry(integer, "SO2S$HC");
                    break;
                case 0x0320:
                    addNamedEntry(integer, "$λ");
                    break;
                case 0x0321:
                    addNamedEntry(integer, "$λ");
                    break;
                case 0x0322:
                    addNamedEntry(integer, "$λ");
                    break;
                case 0x0323:
                    addNamedEntry(integer, "$λ");
                    break;
                case 0x0324:
                    addNamedEntry(integer, "$λ");
                    break;
                case 0x0328:
                    addNamedEntry(integer, "O2S");
                    break;
                case 0x0329:
                    addNamedEntry(integer, "$λ");
                    break;
                // $ST and $LT alternate across this range: $ST at 0x0330 and 0x0333, and $LT at
                // 0x0331, 0x0332 and 0x0334.
                case 0x0330:
                    addNamedEntry(integer, "$ST");
                    break;
                case 0x0331:
                    addNamedEntry(integer, "$LT");
                    break;
                case 0x0332:
                    addNamedEntry(integer, "$LT");
                    break;
                case 0x0333:
                    addNamedEntry(integer, "$ST");
                    break;
                case 0x0334:
                    addNamedEntry(integer, "$LT");
                    break;
                case 0x0340:
                    addNamedEntry(integer, "O2S$FLS");
                    break;
                case 0x0341:
                    addNamedEntry(integer, "SO2S$FLS");
                    break;
                case 0x0400:
                    addNamedEntry(integer, "KS$LVL");
                    break;
                case 0x0401:
                    addNamedEntry(integer, "KS");
                    break;
                case 0x0402:
                    addNamedEntry(integer, "KS$TH");
                    break;
                case 0x0410:
                    addNamedEntry(integer, "KS$RET");
                    break;
                case 0x0411:
                    addNamedEntry(integer, "KS$LIM");
                    break;
                case 0x0412:
                    addNamedEntry(integer, "KS$C");
                    break;
                // The counter names KS$CNT1 to KS$CNT6 follow the low digit of ids 0x0421 to
                // 0x0426.
                case 0x0420:
                    addNamedEntry(integer, "KS$CNT");
                    break;
                case 0x0421:
                    addNamedEntry(integer, "KS$CNT1");
                    break;
                case 0x0422:
                    addNamedEntry(integer, "KS$CNT2");
                    break;
                case 0x0423:
                    addNamedEntry(integer, "KS$CNT3");
                    break;
                case 0x0424:
                    addNamedEntry(integer, "KS$CNT4");
                    break;
                case 0x0425:
                    addNamedEntry(integer, "KS$CNT5");
                    break;
                case 0x0426:
                    addNamedEntry(integer, "KS$CNT6");
                    break;
                case 0x0430:
                    addNamedEntry(integer, "KS$RET1");
                    break;
                case 0x0431:
                    addNamedEntry(integer, "KS$RET2");
                    break;
                case 0x0432:
                    addNamedEntry(integer, "KS$RET3");
                    break;
                case 0x0433:
                    addNamedEntry(integer, "KS$RET4");
                    break;
                case 0x0501:
                    addNamedEntry(integer, "AC$SW");
                    break;
                case 0x0502:
                    addNamedEntry(integer, "MIL$SCS");
                    break;
                case 0x0503:
                    addNamedEntry(integer, "BK$SW");
                    break;
                case 0x0504:
                    addNamedEntry(integer, "CL$I");
                    break;
                case 0x0505:
                    addNamedEntry(integer, "PSPSW");
                    break;
                case 0x0506:
                    addNamedEntry(integer, "ELD$V");
                    break;
                case 0x0507:
                    addNamedEntry(integer, "ELD");
                    break;
                case 0x0601:
                    addNamedEntry(integer, "AC$C");
                    break;
                case 0x0602:
                    addNamedEntry(integer, "MIL");
                    break;
                case 0x0603:
                    addNamedEntry(integer, "FL$R");
                    break;
                case 0x0604:
                    addNamedEntry(integer, "RL");
                    break;
                case 0x0605:
                    addNamedEntry(integer, "ALT$C");
                    break;
                case 0x0606:
                    addNamedEntry(integer, "IAB");
                    break;
                case 0x0607:
                    addNamedEntry(integer, "FANC");
                    break;
                case 0x0700:
                    addNamedEntry(integer, "DL");
                    break;
                case 0x0701:
                    addNamedEntry(integer, "SECT");
                    break;
                case 0x0702:
                    addNamedEntry(integer, "INJ$2I");
                    break;
                case 0x0710:
                    addNamedEntry(integer, "REV$LIM");
                    break;
                case 0x0711:
                    addNamedEntry(integer, "IGN$CUT");
                    break;
                case 0x0712:
                    addNamedEntry(integer, "BST$CUT");
                    break;
                case 0x0713:
                    addNamedEntry(integer, "L$CUT");
                    break;
                case 0x0714:
                    addNamedEntry(integer, "L$RET");
                    break;
                case 0x0715:
                    addNamedEntry(integer, "SHCUT");
                    break;
                case 0x0720:
                    addNamedEntry(integer, "PCS$DC");
                    break;
                case 0x0721:
                    addNamedEntry(integer, "PCS$O");
                    break;
                case 0x0730:
                    addNamedEntry(integer, "BST$DC");
                    break;
                case 0x0740:
                    addNamedEntry(integer, "FL$TP");
                    break;
                case 0x0800:
                    addNamedEntry(integer, "N2O$A1");
                    break;
                case 0x0801:
                    addNamedEntry(integer, "N2O$O1");
                    break;
                case 0x0810:
                    addNamedEntry(integer, "N2O$A2");
                    break;
                case 0x0811:
                    addNamedEntry(integer, "N2O$O2");
                    break;
                case 0x0820:
                    addNamedEntry(integer, "N2O$A3");
                    break;
                case 0x0821:
                    addNamedEntry(integer, "N2O$O3");
                    break;
                case 0x0900:
                    addNamedEntry(integer, "AN$I1");
                    break;
                case 0x0901:
                    addNamedEntry(integer, "AN$I2");
                    break;
                // AN$0 to AN$7 and DI$0 to DI$7 follow the low digit of ids 0x0910 to 0x0917 and
                // 0x0920 to 0x0927.
                case 0x0910:
                    addNamedEntry(integer, "AN$0");
                    break;
                case 0x0911:
                    addNamedEntry(integer, "AN$1");
                    break;
                case 0x0912:
                    addNamedEntry(integer, "AN$2");
                    break;
                case 0x0913:
                    addNamedEntry(integer, "AN$3");
                    break;
                case 0x0914:
                    addNamedEntry(integer, "AN$4");
                    break;
                case 0x0915:
                    addNamedEntry(integer, "AN$5");
                    break;
                case 0x0916:
                    addNamedEntry(integer, "AN$6");
                    break;
                case 0x0917:
                    addNamedEntry(integer, "AN$7");
                    break;
                case 0x0920:
                    addNamedEntry(integer, "DI$0");
                    break;
                case 0x0921:
                    addNamedEntry(integer, "DI$1");
                    break;
                case 0x0922:
                    addNamedEntry(integer, "DI$2");
                    break;
                case 0x0923:
                    addNamedEntry(integer, "DI$3");
                    break;
                case 0x0924:
                    addNamedEntry(integer, "DI$4");
                    break;
                case 0x0925:
                    addNamedEntry(integer, "DI$5");
                    break;
                case 0x0926:
                    addNamedEntry(integer, "DI$6");
                    break;
                case 0x0927:
                    addNamedEntry(integer, "DI$7");
                    break;
                case 0x0A00:
                    addNamedEntry(integer, "TC$LF");
                    break;
                case 0x0A01:
                    addNamedEntry(integer, "TC$RF");
                    break;
                case 0x0A02:
                    addNamedEntry(integer, "TC$LR");
                    break;
                case 0x0A03:
                    addNamedEntry(integer, "TC$RR");
                    break;
                case 0x0A10:
                    addNamedEntry(integer, "TC$S");
                    break;
                case 0x0A11:
                    addNamedEntry(integer, "TC$T");
                    break;
                case 0x0A12:
                    addNamedEntry(integer, "TC$OS");
                    break;
                case 0x0A20:
                    addNamedEntry(integer, "TC$O");
                    break;
                case 0x0A21:
                    addNamedEntry(integer, "TC$V");
                    break;
                case 0x0A30:
                    addNamedEntry(integer, "TC$RET");
                    break;
                case 0x0A31:
                    addNamedEntry(integer, "TC$REV");
                    break;
                case 0x0B00:
                    addNamedEntry(integer, "FL$LVL");
                    break;
                case 0x0B01:
                    addNamedEntry(integer, "FL$ECO");
                    break;
                case 0x0B02:
                    addNamedEntry(integer, "FL$USE");
                    break;
                case 0x0B03:
                    addNamedEntry(integer, "FL$ETH");
                    break;
                case 0x0B04:
                    addNamedEntry(integer, "FL$T");
                    break;
                case 0x0B05:
                    addNamedEntry(integer, "ABS$LF");
                    break;
                case 0x0B06:
                    addNamedEntry(integer, "ABS$RF");
                    break;
                case 0x0B07:
                    addNamedEntry(integer, "ABS$LR");
                    break;
                case 0x0B08:
                    addNamedEntry(integer, "ABS$RR");
                    break;
                case 0x0B10:
                    addNamedEntry(integer, "STR$A");
                    break;
                case 0x0B11:
                    addNamedEntry(integer, "STR$TQ");
                    break;
                case 0x0B12:
                    addNamedEntry(integer, "BK$P");
                    break;
                case 0x0B13:
                    addNamedEntry(integer, "CL$POS");
                    break;
                case 0x0B20:
                    addNamedEntry(integer, "IGN$ADV");
                    break;
                case 0x0B21:
                    addNamedEntry(integer, "IGN$ADV");
                    break;
                case 0x0B22:
                    addNamedEntry(integer, "IGN$ADV");
                    break;
                // Any id without a case, for example one from a stored list, still gets a decoder,
                // under the name VSS. The entry count therefore always equals the list size.
                default:
                    addNamedEntry(integer, "VSS");
            }
        }
        // Allocated after the loop, so its size is read from bufferSize once every decoder exists.
        // This also gives the final field its single assignment in this constructor.
        ownBuffer = new byte[bufferSize];
    }
}
