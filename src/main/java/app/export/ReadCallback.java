/*
 * A notification hook with no arguments or result, called on a memory failure while reading.
 */
package app.export;

/**
 * Told when reading a datalog ran out of memory, before a smaller part of it is read.
 */
public interface ReadCallback {
    void onOutOfMemory();
}
