/*
 * Holds process-wide singletons in static fields, created when the class loads: gear learning,
 * gear state and the coolant parameter. The one per-instance field, enabled, is reached through
 * instance.
 */
package app.main;

import net.melmeza.melmeza.parameters.Parameter;

/**
 * Program-wide state: the gear learning, the detected gear and the coolant temperature parameter
 * it reads, and the app-enabled switch.
 */
public final class AppGlobals {
    /**
     * The only instance; it carries the enabled switch.
     */
    public static final AppGlobals instance = new AppGlobals();
    /**
     * Shared by everything that learns or shows gears, so all callers see the same learnt gears
     * and locks.
     */
    public static final GearManager gearController = new GearManager();
    /** The detected gear and its listeners. */
    public static final ConnectionStateHolder sharedState = new ConnectionStateHolder();
    /** The coolant temperature (ECT) of the parameters loaded last. */
    public static volatile Parameter rangeProvider;

    /** The stored app-enabled switch, read at start-up. */
    public volatile boolean enabled;
}
