/*
 * Decodes marker records and attaches the resulting marker to every sample in the cursor's range.
 * A 4-byte payload yields a plain marker with one value byte. A longer one also carries latitude
 * and longitude doubles and becomes a GeoPoint.
 */
package app.datalog;

import com.google.android.gms.maps.model.LatLng;

import app.markers.Marker;

public final class RecordDecoder extends SizedRecord {

    public RecordDecoder(byte id, int length) {
        super(id, length);
    }

    @Override
    public final boolean matchesSize(int dataLen) {
        // A length of 6 is accepted besides the sizes the parent allows.
        return (super.matchesSize(dataLen)) || dataLen == 6;
    }

    @Override
    public final void apply(SampleCursor cursor, byte[] data2, int index, long timestamp) {
        int blockLen = data2[index + 1] & 0xFF;
        Marker value;
        int frameLen = length;
        // The value byte sits at index + 4; a GeoPoint reads latitude from bytes index + 5 to
        // index + 12 and longitude from index + 13 to index + 20.
        if (blockLen - 3 == 1) {
            value = new Marker(data2[index + 4] & 0xFF);
        } else {
            value = new GeoPoint(data2[index + 4] & 0xFF,
                    new LatLng(readDouble(index + 5, data2), readDouble(index + 13, data2)),
                    frameLen + timestamp, index);
        }
        // Each next call advances position by one and stamps the sample with frameLen, so every
        // sample up to limit shares the same marker object.
        while (cursor.position < cursor.limit) {
            cursor.next(frameLen).mark = value;
        }
    }

    // little-endian IEEE 754 double
    public static double readDouble(final int index, final byte[] data) {
        long value = 0;
        for (int i = 0; i < 8; i += 1) {
            // Byte i fills bits 8i to 8i + 7, so the byte at index + 7 supplies the sign and high
            // exponent bits.
            value |= (long) (data[index + i] & 0xff) << (i * 8);
        }
        return Double.longBitsToDouble(value);
    }
}
