package app.export.ui;

/**
 * Render state computed by {@link DatalogRenderer} and read by {@link Series#render(Window2)}.
 */
public final class Window2 {

    /** Slot index of the current playback position (the window centre). */
    public int first;

    /** Number of slots in the window. */
    public int count;

    /** Sample indices per slot. */
    public double scale;

    /** Fractional part of the current position, in slots. */
    public float offset;

    /** Width of one slot as a fraction of the window. */
    public float step;

    /** Sub-slot offset: {@code offset * step}. */
    public float fraction;
}
