/*
 * A FixedBlock subtype that adds nothing of its own; it only passes the record id and byte length
 * up.
 */
package app.datalog;

public final class AltRecordDecoder extends FixedBlock {

    public AltRecordDecoder(byte id, int length) {
        super(id, length);
    }
}
