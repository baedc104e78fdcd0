/*
 * Implemented by the reading converters; LimitValue, for one, returns 128 from getOffset, which
 * its convert maps to 0.
 */
package conversion;

/**
 * Turns the raw integer read from a reply into the reading it stands for.
 */
public interface ValueConverter {

    /**
     * The raw value that stands for a zero (resting) reading; a field that is still unset is
     * filled with it.
     */
    int getOffset();

    Number convert(int raw);
}
