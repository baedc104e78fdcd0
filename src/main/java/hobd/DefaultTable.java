/*
 * A TableLoader fixed to the argument 2, with no code of its own beyond that choice.
 */
package hobd;

/**
 * The table installed on connect: a four-cylinder engine, two ignition pulses per revolution, so
 * rpm = 1875000 / period.
 */
public final class DefaultTable extends TableLoader {
    public DefaultTable() {
        super(2);
    }
}
