/*
 * Declares the single reverse mapping from a reading to its raw ECU value.
 */
package hobd;

/**
 * Turns a reading back into the raw value an HOBD ECU reports (the inverse of a ConversionTable);
 * the emulated ECU (test.EcuResponder) encodes its values so.
 */
public interface ValueEncoder {
    int encode(Number value);
}
