/*
 * A one-method lookup from a raw integer to a boxed reading, which may be integral or fractional.
 */
package hobd;

/**
 * Maps the raw value an HOBD ECU reports to the reading (for RPM: the crank period to revolutions
 * per minute).
 */
public interface ConversionTable {
    Number lookup(int raw);
}
