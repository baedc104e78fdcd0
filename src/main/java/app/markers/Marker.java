/*
 * Immutable holder of one marker value read from a datalog record.
 */
package app.markers;

/**
 * The marker byte of a datalog position record (id 2), attached to the samples it falls in.
 */
public class Marker {
    public final int value;

    public Marker(int value) {
        this.value = value;
    }
}
