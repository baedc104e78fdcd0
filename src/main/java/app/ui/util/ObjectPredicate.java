/*
 * A single-method test that lets callers pass a matching rule as an object.
 */
package app.ui.util;

/**
 * Tells whether an object matches.
 */
public interface ObjectPredicate {
    boolean test(Object object);
}
