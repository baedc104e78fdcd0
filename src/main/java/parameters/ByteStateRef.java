package parameters;

import app.state.AtomicFlags;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The type Byte state reference.
 */
public final class ByteStateRef extends AtomicFlags {

    /**
     * Instantiates a new Byte state reference.
     *
     * @param byteState initial byte state
     */
    public ByteStateRef(final Object byteState) {
        super(byteState);
    }

    /**
     * Whether bit 0 of the state is set.
     *
     * @return binary state
     */
    public boolean isActive() {
        // Bit 0 (value 1) comes from the visibility flag. The reference must hold a Byte.
        return (((Byte) ((AtomicReference) ref).get()).byteValue() & 1) != 0;
    }

    /**
     * Whether bit 0 of the state is set while the high-priority bit is clear.
     *
     * @return binary state
     */
    public boolean isPaused() {
        // Mask 5 reads bits 0 and 2, and only 1 passes. For example, 0b101 gives 5, which is not
        // paused.
        return (((Byte) ((AtomicReference) ref).get()).byteValue() & 5) == 1;
    }

}
