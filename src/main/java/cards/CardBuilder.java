/*
 * A holder that keeps one ModeSwitcher reference, fixed at construction, for its receiver to
 * reach.
 */
package cards;

import app.sensors.ModeSwitcher;

/**
 * The cards of the main screen's mode switcher, as handed to the demo when it starts
 * (MainActivity.connect). The first commit uses it for nothing else.
 */
public final class CardBuilder {
    public final ModeSwitcher switcher;

    public CardBuilder(ModeSwitcher switcher) {
        this.switcher = switcher;
    }
}
