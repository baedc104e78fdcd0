/*
 * Each row is {mask, cylinder}, with single-bit masks from 1 to 32: mask 8, bit 3, is cylinder 4.
 */
package hobd;

/**
 * The misfire byte's bits: each entry is a bit mask and the cylinder it stands for.
 */
public final class MisfireCodes {
    public final byte[][] codes = {{1, 1}, {2, 2}, {4, 3}, {8, 4}, {16, 5}, {32, 6}};
}
