/*
 * Gives the index after the current one for an item swap, or null at the last item. For example,
 * index 4 of 5 ids gives null.
 */
package net.melmeza.melmeza.activity;

public final class NextIndexProvider extends ItemSwapListener {

    public final ParameterListAdapter adapter;

    public NextIndexProvider(ParameterListAdapter adapter) {
        super(adapter);
        this.adapter = adapter;
    }

    @Override
    public final Integer findPosition(int currentIndex) {
        int next = currentIndex + 1;
        return next < adapter.ids.length ? Integer.valueOf(next) : null;
    }
}
