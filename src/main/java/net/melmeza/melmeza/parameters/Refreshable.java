/*
 * Single callback signalling that a parameter's shown state has changed.
 */
package net.melmeza.melmeza.parameters;

public interface Refreshable {
    void notifyChanged();
}
