/*
 * Maps one flag between a packet byte and a data byte, in place of the whole-byte copy its parent
 * does. Encoding sets the setMask bits in the packet byte when all testMask bits are set in the
 * data byte. Decoding does the reverse.
 */
package net.melmeza.melmeza.obd.obd1;

public final class BitFlagMapping extends ByteMapping {
    public final int setMask;
    public final int testMask;

    public BitFlagMapping(int packetIndex, int setMask, int dataIndex, int testMask) {
        super(packetIndex, dataIndex);
        this.setMask = setMask;
        this.testMask = testMask;
    }

    @Override
    public final void encodeByte(byte[] output, byte[] data, int offset) {
        if ((data[this.dataIndex] & this.testMask) == this.testMask) {
            // Encoding only ORs bits in and never clears them, so the packet byte must start with
            // the setMask bits clear.
            output[offset + this.packetIndex] = (byte) (output[offset + this.packetIndex] | ((byte) this.setMask));
        }
    }

    @Override
    public final void decodeByte(byte[] packet, byte[] data, int offset) {
        int index = this.dataIndex;
        byte current = data[index];
        int mask = this.testMask;
        // Clearing first means an unset packet flag yields zero bits: data 0xFF with testMask 0x04
        // becomes 0xFB.
        byte cleared = (byte) (current & (byte) (~mask));
        data[index] = cleared;
        byte packed = packet[offset + this.packetIndex];
        int flag = this.setMask;
        if ((packed & flag) == flag) {
            data[index] = (byte) ((byte) mask | cleared);
        }
    }
}
