/*
 * Adds a 256-byte memory image and read-range bookkeeping to the emulated engine. onRead and
 * insert record the last range that was asked for, walking addresses through nextIndex so a
 * subclass can change how addresses advance. tick refreshes the live values before a reply is
 * built from memory.
 */
package test;

import net.melmeza.melmeza.bluetooth.DataListener;

/**
 * Emulated ECU with a byte-addressed memory image; replies are built from memory after the live
 * values are written into it.
 */
public abstract class BaseEcuHandler extends BaseRequestHandler {
    /** Addresses 0 to 255 of the emulated ECU. */
    public final byte[] memory = new byte[256];
    /** The same image, under the name the frame-based ECU uses. */
    public final byte[] frame = this.memory;
    /** Model and variant bytes the ECU reports. */
    public final byte model;
    public final byte variant;
    /** The last range asked for: first address and the address after the last. */
    public int readStart;
    public int readEnd;

    public BaseEcuHandler(DataListener listener, byte model, byte variant) {
        super(listener, false);
        this.model = model;
        this.variant = variant;
    }

    /** Address that follows the given one. */
    public int nextIndex(int index) {
        // Subclasses override this to change how addresses advance; readEnd follows whatever it
        // returns.
        return index + 1;
    }

    /** Notes a read of count addresses from start. */
    public final void onRead(int start, int count) {
        int end = start;
        // With the default step, start 16 and count 4 give readEnd 20. A count of 0 or less leaves
        // readEnd equal to start.
        for (int i = 0; i < count; i++) {
            end = nextIndex(end);
        }
        this.readStart = start;
        this.readEnd = end;
    }

    /** Same as onRead. */
    public final void insert(int start, int count) {
        // Both names record the same range.
        onRead(start, count);
    }

    /** Same as refreshValues. */
    public final void tick() {
        // Both names go through the same pollInterval gate.
        refreshValues();
    }

    @Override
    public byte[] handleRequest(byte[] request) {
        return request;
    }
}
