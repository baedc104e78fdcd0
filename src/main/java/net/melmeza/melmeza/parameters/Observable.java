/*
 * Registers a TextListener that receives label and name text.
 */
package net.melmeza.melmeza.parameters;

public interface Observable {
    void observe(TextListener textListener);
}
