/*
 * A fixed table of eleven ints, so a dial plate's mode must lie from 0 to 10, and the order of the
 * entries must follow the scale numbers.
 */
package attrs;

/**
 * The plate meshes of the centre dial's scale numbers, in the order of the numbers (0, 1000, ...),
 * as listed by app.ui.ScreenItemBuilder; a dial plate's mode attribute is an index into it.
 */
public abstract class ModeTable {
    public static final int[] modes = {
            2130903162, 2130903178, 2130903207, 2130903224, 2130903239, 2130903257,
            2130903272, 2130903285, 2130903295, 2130903310, 2130903179,
    };
}
