/*
 * Holds channel numbers and converts them to and from a hex string in which each channel takes
 * three bytes, lowest first. toString packs the low 24 bits of each element, and decodeChannels
 * rebuilds the ints from such a string into a caller's list. classifyBits maps the top two bits of
 * a channel's 24-bit value to a small code.
 */
package app.obd.protocol;

import app.ui.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class ChannelList extends ArrayList<Integer> {
    // Each channel is packed as three little-endian bytes.
    public static void decodeChannels(ArrayList<Integer> channels, String hex) {
        if (hex != null) {
            byte[] bytes = AppUtils.hexToBytes(hex);
            if (bytes != null) {
                int channel = 0;
                int byteIndex = 0;
                // Example: bytes 0x56, 0x34, 0x12 give 0x123456. One or two trailing bytes that
                // don't complete an entry are dropped, and the list is appended to, not cleared.
                for (byte b : bytes) {
                    channel |= (b & 255) << byteIndex * 8;
                    if (++byteIndex == 3) {
                        channels.add(Integer.valueOf(channel));
                        channel = 0;
                        byteIndex = 0;
                    }
                }
            } else {
                String message = "Couldn't decode bytes from=0x".concat(hex);
                AppUtils.logException(new Throwable(message));
            }
        }
    }

    public ChannelList(int capacity) {
        super(capacity);
    }

    /**
     * Bits 22 and 23 pick the result: 0b10 gives 2, 0b11 gives 4, 0b01 gives 1 and 0b00 gives 0.
     * Example: 0x800000 keeps the byte 0x80, which equals Byte.MIN_VALUE, so 2 is returned.
     */
    public static byte classifyBits(int value) {
        byte flags = (byte)(value >> 16 & -64);
        if (flags != Byte.MIN_VALUE) {
            byte result;
            if (flags != -64) {
                if (flags != 64) {
                    result = 0;
                } else {
                    result = 1;
                }

                return result;
            } else {
                return (byte)4;
            }
        } else {
            return (byte)2;
        }
    }

    @Override
    public final String toString() {
        int length = this.size() * 3;
        byte[] bytes = new byte[length];
        Iterator iterator = this.iterator();
        int offset = 0;

        while (iterator.hasNext()) {
            int channel = ((Integer) iterator.next()).intValue();

            for (int shift = 0; shift < 3; ++shift) {
                bytes[offset + shift] = (byte)(channel >> shift * 8);
            }

            offset += 3;
        }

        return AppUtils.bytesToHex(0, bytes, length);
    }
}
