/*
 * Data block that carries, alongside its PidBlock contents, the byte mappings used to translate
 * between packets and its data.
 */
package net.melmeza.melmeza.obd.obd1;

import app.datalog.PidBlock;

public final class Obd1PacketCodec extends PidBlock {
    public final ByteMapping[] mappers;

    public Obd1PacketCodec(ByteMapping[] mappers, byte flags, int length, byte[] data) {
        super(flags, length, data);
        this.mappers = mappers;
    }
}
