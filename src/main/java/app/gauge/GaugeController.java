/*
 * An abstract holder with one public result field and one reset hook for subclasses.
 */
package app.gauge;

/**
 * Target type of ListenerAdapter's ValueCallback role (applyState): a pending change with its
 * result state. Nothing in the program creates one; the role is library glue kept from the
 * merged class.
 */
public abstract class GaugeController {
    public Object resultState;

    public abstract void reset();
}
