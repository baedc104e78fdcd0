/*
 * Holds weakly two kinds of listener in one list: gear-value observers and rpm-range callbacks.
 * Each notify method casts every element to its own interface, so every registered object must
 * implement the interface of every notify method that is called.
 */
package app.main;

import net.melmeza.melmeza.system.Callback;
import net.melmeza.melmeza.system.WeakObserverList;

/**
 * Observers of one gear value (GearObserver) or of the shift light's rpm range (GearRangeCallback),
 * held weakly.
 */
public final class GearObservers extends WeakObserverList {

    /**
     * Held weakly: an observer that nothing else refers to stops getting calls once it is
     * collected.
     */
    public final void register(Object observer) {
        addWeak(observer);
    }

    /**
     * Tells every GearObserver the new value.
     */
    public final void notifyObservers(int value) {
        // Every element is cast to GearObserver; an element that is only a GearRangeCallback would
        // throw here.
        forEach(new Callback() {
            @Override
            public void accept(Object observer) {
                ((GearObserver) observer).onGearValue(value);
            }
        });
    }

    /**
     * Tells every GearRangeCallback the rpm range [start, end] and whether it is reached.
     */
    public final void notifyRange(int start, int end, boolean active) {
        // Every element is cast to GearRangeCallback, so the same all-or-nothing rule applies as
        // for notifyObservers.
        forEach(new Callback() {
            @Override
            public void accept(Object observer) {
                ((GearRangeCallback) observer).onRangeChanged(start, end, active);
            }
        });
    }

    /**
     * Hears a gear value (0 = none).
     */
    public interface GearObserver {
        void onGearValue(int value);
    }
}
