package net.melmeza.melmeza.activity;

/**
 * Back callback with an empty handler. Its enabled state comes only from the constructor.
 */
public final class IgnoreBackCallback extends androidx.activity.n_2 {
    public IgnoreBackCallback(boolean enabled) {
        super(enabled);
    }

    @Override
    public final void a() {
        // no-op
    }
}
