/*
 * Parameter contract combining listener registration and refresh with a unit and a name.
 */
package net.melmeza.melmeza.parameters;

public interface NamedParameter extends Observable, Refreshable {
    String getUnit();

    String getName();
}
