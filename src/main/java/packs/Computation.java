/*
 * Single-method interface for a value that is produced only when compute is called.
 */
package packs;

/** Computes a value on demand (MultiModeHelper kinds 3, 4 and the pack loader). */
public interface Computation {
    Object compute();
}
