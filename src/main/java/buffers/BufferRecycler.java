/*
 * A single static slot, empty at start, that threads can swap a byte array into and out of
 * atomically.
 */
package buffers;

import java.util.concurrent.atomic.AtomicReference;

/**
 * One reusable byte array kept for image header reading.
 */
public abstract class BufferRecycler {
    public static final AtomicReference<byte[]> bufferRef = new AtomicReference<>();
}
