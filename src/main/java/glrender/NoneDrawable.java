/*
 * Selectable drawable whose default index is -1.
 */
package glrender;

public final class NoneDrawable extends SelectableDrawable {
    public NoneDrawable(int size) {
        super(size);
    }

    @Override
    public final int getDefaultIndex() {
        return -1;
    }
}
