/*
 * An immutable description of one address range; the polling level is stored in the field entry,
 * and the four-argument constructor sets it to 0. all() builds a fresh array of the fixed blocks
 * on each call, so callers can hold on to the result without sharing it. toString shows the range
 * in hex.
 */
package hobd;

/**
 * An address range of the HOBD memory map read with one request. The request reads
 * end - start + extraLength bytes from start (so extraLength covers the width of a channel at end);
 * level is the default polling queue of its request (0 is polled most often). Shared blocks hand
 * their replies to one common worker thread.
 */
public final class HobdBlock {
    public final boolean shared;
    public final int start;
    public final int end;
    public final int extraLength;
    public final int entry;

    public HobdBlock(boolean shared, int start, int end, int extraLength) {
        this(shared, start, end, extraLength, 0);
    }

    public HobdBlock(boolean shared, int start, int end, int extraLength, int level) {
        this.shared = shared;
        this.start = start;
        this.end = end;
        this.extraLength = extraLength;
        this.entry = level;
    }

    /**
     * The seven predefined blocks: engine speed and vehicle speed; the switch bytes; the analogue
     * sensors; fuel trims, injection, ignition and idle control; knock; the idle speed command
     * word; fuel system status and load.
     */
    public static HobdBlock[] all() {
        // Worked lengths: the block 16 to 28 with extraLength 1 reads 28 - 16 + 1 = 13 bytes, and
        // the block 118 to 118 with extraLength 2 reads 2 bytes.
        return new HobdBlock[]{
                new HobdBlock(false, 0, 2, 1, 0),
                new HobdBlock(true, 8, 15, 1, 2),
                new HobdBlock(false, 16, 28, 1, 1),
                new HobdBlock(false, 32, 47, 1, 1),
                new HobdBlock(true, 60, 60, 1, 3),
                new HobdBlock(true, 118, 118, 2, 3),
                new HobdBlock(true, 154, 156, 1, 3)};
    }

    @Override
    public String toString() {
        // Integer.toHexString gives lower case without padding, so start 154 and end 156 print as
        // 0x9a-0x9c.
        return "0x" + Integer.toHexString(this.start) + "-0x" + Integer.toHexString(this.end);
    }
}
