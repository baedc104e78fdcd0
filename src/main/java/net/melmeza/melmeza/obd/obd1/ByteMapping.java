/*
 * Pairs a packet byte position with a data byte position. Encoding copies the data byte into the
 * packet and decoding copies it back. Only packetIndex is shifted by offset, so dataIndex is an
 * absolute index into the data array.
 */
package net.melmeza.melmeza.obd.obd1;

public class ByteMapping {
    public final int dataIndex;
    public final int packetIndex;

    public ByteMapping(int packetIndex, int dataIndex) {
        this.packetIndex = packetIndex;
        this.dataIndex = dataIndex;
    }

    public void encodeByte(byte[] output, byte[] data, int offset) {
        output[offset + this.packetIndex] = data[this.dataIndex];
    }

    public void decodeByte(byte[] packet, byte[] data, int offset) {
        byte value = packet[offset + this.packetIndex];
        data[this.dataIndex] = value;
    }
}
