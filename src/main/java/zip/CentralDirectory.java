/*
 * Two mutable longs that a reader fills after constructing the object.
 */
package zip;

/**
 * Size and offset of a zip file's central directory, read from its end record.
 */
public final class CentralDirectory {
    public long size;
    public long offset;
}
