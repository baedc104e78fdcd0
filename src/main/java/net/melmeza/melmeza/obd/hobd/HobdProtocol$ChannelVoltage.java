/*
 * Decodes a byte by dividing the raw value by 51.3, so raw 128 reads about 2.50. A public Scale
 * exposes the same factor in both directions.
 */
package net.melmeza.melmeza.obd.hobd;

import androidx.annotation.Keep;

import app.core.base.channel.types.ByteChannel;
import app.core.base.spec.ChannelSpec;
import app.core.base.table.TableBuilder;

public class HobdProtocol$ChannelVoltage extends ByteChannel {
    /**
     * toRaw truncates: 5.0 × 51.3 = 256.5 becomes 256, and fromRaw(256) gives about 4.99, so a
     * round trip can lose part of a step. decode repeats the factor instead of calling this Scale.
     */
    public static final TableBuilder.Scale converter = new TableBuilder.Scale() {

        @Override
        public int toRaw(float in) {
            return (int) ((in) * 51.3f);
        }

        @Override
        public float fromRaw(int in) {
            return in / 51.3f;
        }
    };

    @Keep
    public HobdProtocol$ChannelVoltage(int index, ChannelSpec.Metadata metadata) {
        super(index, metadata);
    }

    @Override
    public Number decode(byte[] data, long pid) {
        return raw(data) / 51.3f;
    }
}
