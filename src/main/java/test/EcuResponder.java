/*
 * Answers emulated request frames from a byte memory image. On each read request it refreshes part
 * of that image from the simulated values. The constructor picks an ignition encoder from the
 * profile's engine preference and an rpm encoder from its coolant preference. It then fills memory
 * with 0xFF and presets an identification string and a set of bytes. buildResponse copies the
 * request, then appends a two-byte header, the requested slice of memory and a checksum.
 */
package test;

import app.ui.util.AppUtils;

import android.annotation.SuppressLint;
import android.content.Context;

import hobd.BasicConverter;
import hobd.HobdProtocol;
import hobd.ValueEncoder;

import java.util.Arrays;


import net.melmeza.melmeza.activity.PreferenceDispatcher;
import net.melmeza.melmeza.bluetooth.DataListener;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import net.melmeza.melmeza.system.app.MelmezaApp;

import app.profile.CoolantListPreference;
import app.profile.EngineListPreference;

public class EcuResponder extends BaseEcuHandler {
    public final ValueEncoder ignitionTable;
    public final ValueEncoder rpmTable;

    @SuppressLint({"VisibleForTests"})
    public EcuResponder(DataListener reader) {
        super(reader, (byte) 12, (byte) 8);
        Context app = AppUtils.appContext;
        String profileId = CarProfileManager.profileId;
        // Byte.parseByte throws NumberFormatException if the stored preference is not a number in
        // byte range.
        byte engineType = Byte.parseByte((String) new EngineListPreference(app, profileId).getValue());
        // Engine type 1 selects PreferenceDispatcher(26), type 2 selects 27, and anything else
        // selects 28.
        this.ignitionTable = engineType != 1 ? engineType != 2 ? new PreferenceDispatcher(28) : new PreferenceDispatcher(27) : new PreferenceDispatcher(26);
        byte coolantType = Byte.parseByte((String) new CoolantListPreference(app, profileId).getValue());
        // Coolant type 1 selects PreferenceDispatcher(29), type 2 selects BasicConverter(0), and
        // anything else selects BasicConverter(1).
        this.rpmTable = coolantType != 1 ? coolantType != 2 ? new BasicConverter(1) : new BasicConverter(0) : new PreferenceDispatcher(29);
        // Any byte not preset below reads back as 0xFF.
        Arrays.fill(this.memory, (byte) -1);
        char[] chars = "TEST0".toCharArray();
        // "TEST0" is stored as ASCII at offsets 120 to 124.
        for (int i = 0; i < chars.length; i++) {
            this.memory[i + 120] = (byte) chars[i];
        }
        // preset memory contents returned to reads
        this.memory[97] = 50;
        this.memory[100] = 90;
        this.memory[101] = 49;
        this.memory[102] = 109;
        this.memory[103] = -77;
        this.memory[104] = 90;
        this.memory[105] = -106;
        this.memory[106] = 24;
        this.memory[107] = 90;
        this.memory[108] = 45;
        this.memory[109] = -122;
        this.memory[110] = 124;
        this.memory[111] = 78;
        this.memory[224] = 1;
        this.memory[226] = 125;
        this.memory[228] = 50;
        this.memory[230] = 55;
        this.memory[160] = 12;
    }

    @Override
    public final byte[] buildResponse(byte[] request) {
        tick();
        byte v2 = request[0];
        byte[] response = this.memory;
        // Only command byte 0x20 counts as a read. Every other command gets an echo with an empty
        // payload.
        if (v2 == 32) {
            // Offset and length are read as unsigned bytes.
            onRead(request[2] & 255, request[3] & 255);
            Integer rev = (int) getFloat("REV");
            // The decoder turns the period through the RPM table once one is installed (a real
            // link installs it on connect); without one it reads four times the rpm.
            int value = HobdProtocol.RpmConverter.instance != null ? this.rpmTable.encode(rev) : rev * 4;
            // The rpm value is stored big-endian at offsets 0–1 and repeated at 118–119. For
            // example, 3000 rpm with no table gives 12000 = 0x2EE0, so the bytes are 0x2E and
            // 0xE0.
            byte high = (byte) (value >> 8);
            response[0] = high;
            byte low = (byte) value;
            response[1] = low;
            response[118] = high;
            response[119] = low;
            // Speed in km/h as it is, throttle as 25 + 2.09 per percent (the decoder's inverse).
            response[2] = (byte) Math.min(getFloat("VSS"), 255.0f);
            response[20] = (byte) (getFloat("TPS") * 2.09f + 25.0f);
            // Coolant and intake temperatures are stored as 80 minus half the value, so 90 gives
            // 35. Casting to byte wraps values outside the signed range.
            response[16] = (byte) (80.0f - (getFloat("ECT") / 2.0f));
            response[17] = (byte) (80.0f - (getFloat("IAT") / 2.0f));
            // For example, a MAP of 100 gives 175 / 7.5 = 23.3, which is stored as 23.
            response[18] = (byte) ((getFloat("MAP") + 75.0f) / 7.5f);
            response[21] = (byte) (getFloat("O2S") * 51.0f);
            // For example, 13 V gives 13 × 270 / 26 = 135.
            response[23] = (byte) ((getFloat("BAT") * 270.0f) / 26.0f);
            // The trims are stored as 128 plus 1.28 per unit, so 10 gives 140.
            response[32] = (byte) ((getFloat("$ST") * 1.28f) + 128.0f);
            response[34] = (byte) ((getFloat("$LT") * 1.28f) + 128.0f);
            // The injector duration is multiplied by 312.5 and split big-endian into offsets
            // 36–37. For example, 4.0 gives 1250 = 0x04E2.
            int value2 = (int) (getFloat("INJ$DUR") * 312.5f);
            response[36] = (byte) (value2 >> 8);
            response[37] = (byte) value2;
            Float advance = getFloat("IGN$ADV");
            byte timing = (byte) this.ignitionTable.encode(advance);
            response[38] = timing;
            // For example, an AFR command of 100 gives 255.
            response[46] = (byte) (getFloat("O2S$AFRCMD") * 2.55d);
        }
        int offset = request[2] & 255;
        // Non-read commands use a length of 0, so the reply carries no payload.
        byte length = request[0] == 32 ? request[3] : 0;
        // The reply layout is: the request bytes, a command byte, a length byte, the payload, then
        // a checksum. Arrays.copyOf fills the new tail with zeros.
        byte[] includedResponse = Arrays.copyOf(request, request.length + length + 3);
        if (length > 0) {
            // The payload starts just after the two header bytes.
            System.arraycopy(response, offset, includedResponse, request.length + 1 + 1, length);
        }
        // XOR with 0x20 turns the read command 0x20 into 0x00.
        includedResponse[request.length] = (byte) (request[0] ^ 32);
        // The length byte counts the two header bytes, the payload and the checksum.
        includedResponse[request.length + 1] = (byte) (length + 3);
        // The checksum gets the offset where the reply part starts and that part's full size,
        // including the checksum slot, which is still zero here.
        byte checksum = HobdProtocol.checksum(request.length, includedResponse, length + 3);
        includedResponse[includedResponse.length - 1] = checksum;
        return includedResponse;
    }
}
