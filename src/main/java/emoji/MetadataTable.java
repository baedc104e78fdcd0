/*
 * A plain holder whose fields are filled in from outside; it does no parsing itself.
 */
package emoji;

/**
 * Where the emoji metadata of a font file lies: the buffer, the start of its records, the offset of
 * its item list and the number of items.
 */
public final class MetadataTable {
    public Object buffer;
    public int recordsStart;
    public int setOffset;
    public int itemCount;
}
