/*
 * FixedBlock that holds the byte array DatalogBuffer encodes for engine-on snapshots.
 */
package app.datalog;

public abstract class PidBlock extends FixedBlock {

    public final byte[] data;

    public PidBlock(byte b, int l, byte[] bytes) {
        super(b, l);
        data = bytes;
    }

}
