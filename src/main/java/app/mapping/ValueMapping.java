/*
 * Contract for turning a raw index into a Number, plus an offset.
 */
package app.mapping;

/** Maps a raw index to a value, starting at an offset. */
public interface ValueMapping {
    int getOffset();

    Number map(int index);
}
