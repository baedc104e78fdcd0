/*
 * Empty type with no methods; BaseViewAnimation implements it, so every view animation here
 * carries it.
 */
package net.melmeza.melmeza.gui;

public interface ViewAnimationMarker {
}
