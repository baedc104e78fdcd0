/*
 * Adds a fixed name to the view-holder adapter it extends, and a reset that shows "-" as the
 * primary text.
 */
package net.melmeza.melmeza.parameters;

import app.ui.holder.ViewHolderAdapter;
import app.listeners.UnitFormatter;

public class BasicParameter extends ViewHolderAdapter implements NamedParameter {
    public final String name;
    public BasicParameter(UnitFormatter formatter, String name) {
        super(formatter);
        this.name = name;
    }

    /**
     * Listeners are notified after the change, so they read the dash.
     */
    public synchronized void reset() {
        this.primary = "-";
        notifyListeners();
    }

    @Override
    public final String getName() {
        return this.name;
    }
}
