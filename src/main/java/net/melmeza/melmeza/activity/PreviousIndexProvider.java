/*
 * Gives the index before the current one for an item swap, or null at index 0.
 */
package net.melmeza.melmeza.activity;

public final class PreviousIndexProvider extends ItemSwapListener {

    public PreviousIndexProvider(ParameterListAdapter adapter) {
        super(adapter);
    }

    @Override
    public final Integer findPosition(int currentIndex) {
        int prev = currentIndex - 1;
        return prev > -1 ? Integer.valueOf(prev) : null;
    }
}
