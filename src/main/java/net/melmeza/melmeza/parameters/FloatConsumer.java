/*
 * Receives one float value; RangedParameter.addListener registers these.
 */
package net.melmeza.melmeza.parameters;

public interface FloatConsumer {
    void accept(float f);
}
