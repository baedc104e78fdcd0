/*
 * Block whose framed size is the given length plus 5 (one extra byte plus the four framing bytes).
 */
package app.datalog;

public abstract class FixedBlock extends PayloadBlock {
    public FixedBlock(byte b, int l) {
        super(b, l + 1);
    }
}
