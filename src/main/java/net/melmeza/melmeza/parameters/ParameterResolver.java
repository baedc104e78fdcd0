/*
 * Maps an arbitrary list item to its Parameter for sorting and grouping.
 */
package net.melmeza.melmeza.parameters;

public interface ParameterResolver {
    Parameter resolve(Object obj);
}
